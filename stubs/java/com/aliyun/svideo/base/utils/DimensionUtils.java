package com.aliyun.svideo.base.utils;

import android.content.Context;

/** Stand-in for the Aliyun UI library's dimension helper: dp to pixels, rounded. */
public class DimensionUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
