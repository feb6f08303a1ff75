package com.aliyun.demo.importer.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Stand-in for the short-video demo's gallery grid spacing (not served): a 1 px gap round each cell. */
public class i extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(1, 1, 1, 1);
    }
}
