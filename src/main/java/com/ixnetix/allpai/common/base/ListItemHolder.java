/*
 * Caches findViewById results by id for one row, so rebinding a recycled row does not search its
 * view tree again.
 */
package com.ixnetix.allpai.common.base;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list row, looked up once; kept as the row view's tag.
 */
public class ListItemHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public View findView(int id) {
        View view = views.get(id);
        // An id not found in the row yields null, and a cached null reads as a miss, so that id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
