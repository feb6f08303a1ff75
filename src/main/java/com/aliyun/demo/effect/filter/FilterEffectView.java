/*
 * Shows a bottom editing panel with a horizontal list of filter effects and a thumbnail strip, and
 * reports press-and-hold effect application through the editor event bus. setupViews inflates the
 * layout and makes this view the adapter's listener for onEffectSelected and onEffectStateChanged.
 * State 1 with positive progress posts a start event, and state 2 posts a stop event. Both are
 * posted only while effectController exists and is not busy. The complete and cancel buttons post
 * their bus events before notifying actionListener, and each attach announces the list and may
 * show a one-time tip popup above it.
 */
package com.aliyun.demo.effect.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.demo.bus.EditorEventBus;
import com.aliyun.demo.bus.event.CancelEditEvent;
import com.aliyun.demo.bus.event.EffectListShownEvent;
import com.aliyun.demo.bus.event.EffectStartEvent;
import com.aliyun.demo.bus.event.EffectStopEvent;
import com.aliyun.demo.bus.event.FilterSelectedEvent;
import com.aliyun.demo.bus.event.ThumbCompleteEvent;
import com.aliyun.demo.data.EffectDataSource;
import com.aliyun.demo.editor.R;
import com.aliyun.demo.effect.common.BaseEditorView;
import com.aliyun.demo.effect.common.EditorActionListener;
import com.aliyun.demo.effect.common.EditorPage;
import com.aliyun.demo.effect.common.EffectItem;
import com.aliyun.demo.effect.common.EffectSelectListener;
import com.aliyun.demo.effect.common.SpaceItemDecoration;
import com.aliyun.svideo.base.utils.DimensionUtils;

/**
 * 滤镜特效
 *
 */

public class FilterEffectView extends BaseEditorView implements View.OnClickListener, EffectSelectListener, EditorActionListener {

    private FrameLayout thumbContainer;
    private RecyclerView effectListView;
    private EffectListAdapter effectAdapter;
    private ImageView cancelButton;
    private TextView titleText;
    private ImageView effectIcon;
    private ImageView completeButton;
    /**
     * Set through setFirstShow before attaching. onAttachedToWindow reads it and clears it, so one
     * true setting shows the tip at most once.
     */
    private boolean firstShow = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted on every attach, whether or not the tip is shown.
        EditorEventBus.getInstance().post(new EffectListShownEvent(1));
        if (firstShow) {
            float offsetX = 5;
            float offsetY = 25;
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.alivc_svideo_tip, null, false);
            final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // showAsDropDown places the popup below its anchor, so a negative y offset of the list
            // height plus 25dp lifts it above the list. For example, if the dimension is 100px and
            // 25dp converts to 50px, the y offset is -150px. The x offset nudges it 5dp to the
            // right.
            int offsetHeight = -getContext().getResources().getDimensionPixelSize(R.dimen.effect_list_view_size);
            offsetHeight -= DimensionUtils.dp2px(getContext(), offsetY);
            int offsetWidth = DimensionUtils.dp2px(getContext(), offsetX);
            popupWindow.showAsDropDown(effectListView, offsetWidth, offsetHeight);
            // Cleared after showing so that a later detach and reattach does not show the tip
            // again.
            firstShow = false;
        }

    }

    public FilterEffectView(@NonNull Context context) {
        this(context, null);
    }

    public FilterEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onEffectSelected(EffectItem info, int pos) {
        // Only the first list position posts FilterSelectedEvent; any other position does nothing
        // here. The false result is handed back to the adapter.
        if (pos == 0) {
            EditorEventBus.getInstance().post(new FilterSelectedEvent());
        }
        return false;
    }

    @Override
    public void onEffectStateChanged(int state, int progress, EffectItem item) {
        switch (state) {
            // 开始应用特效
            case 1:
                // A start with zero or negative progress is ignored entirely.
                if (progress > 0) {
                    if (effectController != null && !effectController.isBusy()) {
                        // Clicks are blocked while an effect is being applied. Only a state-2 call
                        // that finds the controller present and idle turns them back on, so
                        // otherwise the view stays unclickable.
                        setClickable(false);
                        // Stamped before posting so that receivers of the start event see the
                        // playback position at which the effect began.
                        item.startTime = timeline.getCurrentTime();
                        EditorEventBus.getInstance().post(new EffectStartEvent.Builder().setItem(item).setProgress(progress).build());

                    }

                }
                break;
            // 结束应用特效
            case 2:
                // Unlike the start case, the stop case does not check progress.
                if (effectController != null && !effectController.isBusy()) {
                    setClickable(true);
                    EditorEventBus.getInstance().post(new EffectStopEvent.Builder().setItem(item).setProgress(progress).build());

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Completion posts ThumbCompleteEvent first and only then calls actionListener.onComplete,
        // if a listener is set.
        if (v == completeButton) {
            EditorEventBus.getInstance().post(new ThumbCompleteEvent());
            if (actionListener != null) {
                actionListener.onComplete();
            }
        } else if (v == cancelButton) {
            // Cancel goes through the same cancelEdit path that outside callers use.
            cancelEdit();
        }
    }

    @Override
    protected void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.aliyun_svideo_layout_filter_container, this);
        this.effectListView = (RecyclerView) findViewById(R.id.effect_list_filter);
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        effectListView.setLayoutManager(effectLayoutManager);
        thumbContainer = (FrameLayout) findViewById(R.id.fl_thumblinebar);
        // The adapter is created fresh on each setupViews call and reports both selection and
        // state changes back to this view.
        effectAdapter = new EffectListAdapter(getContext());
        effectAdapter.setOnEffectSelectListener(this);
        effectAdapter.setEditorActionListener(this);
        effectAdapter.setData(EffectDataSource.getFilterEffects());
        effectListView.setAdapter(effectAdapter);
        effectListView.addItemDecoration(new SpaceItemDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.list_item_space))
        );
        cancelButton = (ImageView) findViewById(R.id.cancel);
        titleText = findViewById(R.id.tv_effect_title);
        effectIcon = findViewById(R.id.iv_effect_icon);
        completeButton = (ImageView) findViewById(R.id.complete);
        effectIcon.setImageResource(R.mipmap.alivc_svideo_effect);
        titleText.setText(R.string.alivc_svideo_filter_effect);
        completeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected EditorPage getUIEditorPage() {
        return EditorPage.FILTER_EFFECT;
    }

    @Override
    public void cancelEdit() {
        EditorEventBus.getInstance().post(new CancelEditEvent());
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    @Override
    protected FrameLayout getThumbContainer() {
        return thumbContainer;
    }


    /**
     * This page always shows the thumbnail strip, which is hosted in the container returned by
     * getThumbContainer.
     */
    @Override
    public boolean isThumbVisible() {
        return true;
    }

    public void setFirstShow(boolean isFirstShow) {
        this.firstShow = isFirstShow;
    }
}
