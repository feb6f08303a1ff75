/*
 * Asked for the next page: immediately is true from a retry click and false from scrolling.
 */
package com.ixnetix.allpai.common.weight.recycler;

public interface OnLoadMoreListener {
    public void onLoadMore(boolean immediately);
}
