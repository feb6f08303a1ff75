/*
 * Reads screen sizes in pixels from display metrics and platform dimension resources.
 */
package com.ixnetix.allpai.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics.
 */
public class ScreenUtils {
    public static int getScreenWidth() {
        // Uses the system's Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // The app display's height, which can leave out system bars, unlike getScreenRealHeight.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height of the whole display, system bars included.
     */
    public static int getScreenRealHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 when the platform defines no navigation bar height.
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }
}
