/*
 * Two helpers for the adapter: the largest of a staggered grid's last visible positions, and
 * inflating a footer layout by id.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class RecyclerUtils {

    public static int findMax(int[] lastPositions) {
        // The search starts from the first entry, so the array must hold at least one value.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            max = value > max ? value : max;
        }
        return max;
    }

    public static View inflate(Context context, int layoutId) {
        View view = null;
        // Ids of 0 or below give null, which the adapter's setters treat as no view. With a null
        // parent, the layout's root params are not applied.
        if (layoutId > 0) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
        }
        return view;
    }
}
