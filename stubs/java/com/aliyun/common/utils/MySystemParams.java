package com.aliyun.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Aliyun common library's screen parameters, read once from the display.
 */
public class MySystemParams {
    private static final MySystemParams INSTANCE = new MySystemParams();
    public int screenWidth;
    public int screenHeight;

    public static MySystemParams getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
