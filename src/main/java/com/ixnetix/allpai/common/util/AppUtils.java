/*
 * Reads the installed version name from the PackageManager, the same value FanApplication.onCreate
 * stores in versionName.
 */
package com.ixnetix.allpai.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * The installed versionName, or "" when the package cannot be read.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            // Flag 0 asks only for the basic package info, which already includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
