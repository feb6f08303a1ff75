/*
 * Lets a GridView show full-width header rows above the adapter's items. setAdapter wraps the
 * caller's adapter in HeaderAdapter, which adds headers.size() × columns cells in front of the
 * real positions. The first cell of each header row returns the header inside a FullWidthLayout,
 * measured to the grid's full width. The other cells of that row return a RowFiller as tall as the
 * header, so the row keeps the header's height. Headers can be added before or after setAdapter,
 * because the cell count reads the headers list on every call.
 */
package com.ixnetix.allpai.common.weight.pullgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views each take a whole row above the items.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Header views in row order. Header i owns positions i × columns up to i × columns + columns −
     * 1.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * Null until setAdapter. addHeaderView only asks for a relayout once the wrapper exists.
     */
    private HeaderAdapter headerAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private int columns() {
        // Kept at 1 or more, so the division and modulo in getView and the header cell count never
        // use a zero or negative column count.
        return Math.max(1, getNumColumns());
    }

    /**
     * Spans the grid's whole width, whichever column it is laid out in.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forcing an EXACTLY spec of the grid's width makes the header ignore the
            // single-column width the grid offers this cell.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header's row, as tall as the header.
     */
    private static class RowFiller extends View {
        private final View header;

        RowFiller(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the column width it is offered and the header's current measured height. That
            // height is 0 until the header has been measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Passes the wrapped adapter's changes on, so the grid recounts header and item cells
            // together.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Example: 2 headers in 3 columns give 6 header cells, so item 0 of the wrapped
            // adapter sits at position 6.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are always disabled, so taps on a header row are not reported as item
            // clicks.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells need no view type of their own, because they report
            // ITEM_VIEW_TYPE_IGNORE and are not recycled.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // Example with 3 columns: position 4 gives header 4 / 3 = 1, and 4 % 3 = 1 is not a
            // row start, so it gets a filler.
            View header = headers.get(position / columns());
            if (position % columns() != 0) {
                return new RowFiller(parent.getContext(), header);
            }
            // The header keeps its container: GridView's measuring pass also asks for position 0,
            // and a new container would take the header out of the one on screen.
            if (header.getParent() instanceof FullWidthLayout) {
                return (View) header.getParent();
            }
            // A view that already has a parent cannot be added to another, so the header is taken
            // out of any container that is not a FullWidthLayout first.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FullWidthLayout container = new FullWidthLayout(parent.getContext());
            container.addView(header);
            return container;
        }
    }
}
