package com.aliyun.demo.effect.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.demo.effect.common.EffectItem;
import com.aliyun.demo.effect.common.EffectSelectListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the short-video demo's filter list (not served): one name per filter; a tap picks it. */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<EffectItem> items = new ArrayList<>();
    private EffectSelectListener listener;

    public FilterListAdapter(Context context) {
        this.context = context;
    }

    public void setOnEffectSelectListener(EffectSelectListener listener) {
        this.listener = listener;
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEffectSelected(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
