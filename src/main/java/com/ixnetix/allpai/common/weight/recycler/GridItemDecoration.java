/*
 * Draws the theme's list divider around grid cells and reserves space for it. getItemOffsets gives
 * each cell a right and bottom gap of the dim_2 dimension. It drops the bottom gap on the last row
 * and the right gap on the last column, which isLastRow and isLastColumn find from the adapter
 * position and count. onDraw paints horizontal lines, then vertical ones, using the spanCount
 * given to the constructor, while the offsets use the span count read from the layout manager.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The divider is whatever drawable the context's theme gives for android:attr/listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private int spanCount;

    public GridItemDecoration(Context context, int spanCount) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.spanCount = spanCount;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Layout managers that are not grids give -1.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int parentChildCount = parent.getChildCount();
        for (int i = 0; i < parentChildCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();

            // Children at indices below spanCount also get a line on their top edge, and every
            // child gets one under its bottom margin. Index i counts attached views, not adapter
            // positions, so after scrolling, the first visible row is drawn as the top row.
            if (i / spanCount == 0) {
                final int top = child.getTop();
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

                final int top2 = child.getBottom() + params.bottomMargin;
                final int bottom2 = top2 + divider.getIntrinsicHeight();
                divider.setBounds(left, top2, right, bottom2);
                divider.draw(c);
            } else {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int parentChildCount = parent.getChildCount();
        for (int i = 0; i < parentChildCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            int left;
            final int right;
            // Children at multiples of spanCount also get a line on their left edge, and every
            // child gets one past its right margin: with 3 spans, indices 0, 3 and 6 get both.
            if (i % spanCount == 0) {
                left = child.getLeft();
                final int right2 = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right2, bottom);
                divider.draw(c);

                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();

            } else {
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // In a grid or a vertical staggered grid, a position ends its row when position + 1 is a
        // multiple of spanCount: with 3 spans, positions 2, 5 and 8.
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // Horizontal staggered grid: the count is cut down to the last full multiple of
                // spanCount, so 10 items with 3 spans give 9, and only position 9 is in the last
                // column.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 10 items and 3 spans the threshold is 9, so only position 9 counts as the last
            // row; with 9 items it is 6, so positions 6 to 8 do.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        // 列数
        int spanCount = getSpanCount(parent);
        // 子View数量
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            // Last row: right gap only. The dimension is read from the application context on
            // every call.
            outRect.set(0, 0, (int) FanApplication.appContext.getResources().getDimension(R.dimen.dim_2), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, (int) FanApplication.appContext.getResources().getDimension(R.dimen.dim_2));

        } else {
            outRect.set(0, 0, (int) FanApplication.appContext.getResources().getDimension(R.dimen.dim_2),
                    (int) FanApplication.appContext.getResources().getDimension(R.dimen.dim_2));
        }
    }
}
