package com.aliyun.demo.importer.media;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** Stand-in for the short-video demo's gallery grid layout manager (not served). */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
