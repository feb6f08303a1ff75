/*
 * Runs LinearLayoutManager's layout pass, but catches an IndexOutOfBoundsException thrown during
 * it and prints its stack trace instead of letting it crash the app.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the adapter's row count changing between a notify call and
 * the next layout (RecyclerView's "Inconsistency detected").
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // When this is caught, that layout pass stops at the point where it threw.
            e.printStackTrace();
        }
    }
}
