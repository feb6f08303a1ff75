package com.aliyun.demo.effect.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.demo.effect.common.EditorActionListener;
import com.aliyun.demo.effect.common.EffectItem;
import com.aliyun.demo.effect.common.EffectSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the short-video demo's filter effect list (not served): a tap picks an effect;
 * pressing one reports state 1 and releasing it state 2.
 */
public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<EffectItem> items = new ArrayList<>();
    private EffectSelectListener selectListener;
    private EditorActionListener actionListener;

    public EffectListAdapter(Context context) {
        this.context = context;
    }

    public void setOnEffectSelectListener(EffectSelectListener listener) {
        selectListener = listener;
    }

    public void setEditorActionListener(EditorActionListener listener) {
        actionListener = listener;
    }

    public void setData(List<EffectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final EffectItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.name);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (actionListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    actionListener.onEffectStateChanged(1, 1, item);
                } else if (actionListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    actionListener.onEffectStateChanged(2, 100, item);
                    if (selectListener != null) {
                        selectListener.onEffectSelected(item, holder.getAdapterPosition());
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
