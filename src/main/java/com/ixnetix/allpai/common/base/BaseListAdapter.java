/*
 * Adapts a list to a ListView or GridView. Subclasses name the row layout and fill a row in
 * bindItem, while getView inflates a row only when no recycled one is offered and stores a
 * ListItemHolder on it as its tag. The list is stored as given, not copied, so the caller's
 * changes show after notifyDataSetChanged.
 */
package com.ixnetix.allpai.common.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter whose rows are one layout, bound through a ListItemHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Activity context;
    protected List<T> data;

    public BaseListAdapter(Activity context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract int getLayoutId();

    public abstract void bindItem(ListItemHolder holder, int position, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row of it.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; parent is still
            // passed so the layout's own params apply.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            convertView.setTag(new ListItemHolder(convertView));
        }
        // A recycled row keeps its holder and old contents, so bindItem must set every view it
        // uses or values from an earlier item remain.
        bindItem((ListItemHolder) convertView.getTag(), position, getItem(position));
        return convertView;
    }
}
