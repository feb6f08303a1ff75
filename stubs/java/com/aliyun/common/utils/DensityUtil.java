package com.aliyun.common.utils;

import android.content.Context;

/** Stand-in for the Aliyun common library's density helper: dp to pixels, rounded. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
