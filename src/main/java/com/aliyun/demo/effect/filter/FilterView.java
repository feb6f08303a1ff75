/*
 * Shows a bottom panel with a horizontal list of filters. Picking one posts a FilterItemEvent
 * through the editor event bus, carrying the item and its position. setupViews inflates the
 * layout, builds the adapter only on its first call, and titles the panel with a leading filter
 * icon. The panel reports that it needs neither the thumbnail strip nor a tab.
 */
package com.aliyun.demo.effect.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.aliyun.demo.bus.EditorEventBus;
import com.aliyun.demo.bus.event.FilterItemEvent;
import com.aliyun.demo.data.EffectDataSource;
import com.aliyun.demo.editor.R;
import com.aliyun.demo.effect.common.BaseEditorView;
import com.aliyun.demo.effect.common.EffectItem;
import com.aliyun.demo.effect.common.EffectSelectListener;
import com.aliyun.demo.effect.common.SpaceItemDecoration;

public class FilterView extends BaseEditorView implements EffectSelectListener {

    private RecyclerView effectListView;
    private FilterListAdapter effectAdapter;
    private TextView titleText;

    public FilterView(@NonNull Context context) {
        this(context, null);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every selection is forwarded, whatever the position, and true is handed back to the adapter.
     */
    @Override
    public boolean onEffectSelected(EffectItem info, int pos) {
        // 选中滤镜并发送消息
        EditorEventBus.getInstance().post(new FilterItemEvent.Builder().setItem(info).setPosition(pos).build());
        return true;
    }

    /**
     * Filters apply to the whole clip, so no thumbnail strip is requested.
     */
    @Override
    public boolean isThumbVisible() {
        return false;
    }

    @Override
    public boolean isTabEnabled() {
        return false;
    }

    protected void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.aliyun_svideo_filter_view, this);

        this.effectListView = (RecyclerView) findViewById(R.id.effect_list_filter);
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        effectListView.setLayoutManager(effectLayoutManager);
        // The adapter and its filter data are built only once. Later setupViews calls reattach the
        // same adapter to the newly inflated list, which keeps its state.
        if (effectAdapter == null) {
            effectAdapter = new FilterListAdapter(getContext());
            effectAdapter.setOnEffectSelectListener(this);
            effectAdapter.setData(EffectDataSource.getFilters(getContext()));
        }
        effectListView.setAdapter(effectAdapter);
        effectListView.addItemDecoration(new SpaceItemDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.list_item_space))
        );
        titleText = findViewById(R.id.effect_title_tv);
        titleText.setText(R.string.aliyun_svideo_filter);

        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.alivc_svideo_icon_tab_filter);
        // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are set
        // to the drawable's minimum size; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        titleText.setCompoundDrawables(drawable, null, null, null);
    }

}
