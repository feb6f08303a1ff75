package com.aliyun.demo.effect.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Stand-in for the short-video demo's list spacing (not served): a gap after each item. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, 0);
    }
}
