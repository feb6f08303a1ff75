/*
 * Overlay inflated from loading_view that switches between a spinning loading image and a
 * clickable empty message over a background that blocks taps. The image starts rotating at
 * creation, and the view starts with the empty part hidden. Each show method hides the other part;
 * each hide method removes the background only once both parts are gone. A click on the empty
 * message hides it and then calls OnEmptyClickListener.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.RotateAnimationUtils;
import com.ixnetix.allpai.common.util.StringUtils;

import java.util.List;

public class LoadingView extends FrameLayout {

    View bgView;
    View contentView;
    TextView loadingText;
    ImageView image;
    View emptyView;
    TextView emptyText;
    OnEmptyClickListener emptyClickListener;

    public LoadingView(Context context) {
        super(context);
        initView(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View root = inflate(context, R.layout.loading_view, this);
        bgView = root.findViewById(R.id.loading_bg);
        contentView = root.findViewById(R.id.loading_view);
        image = root.findViewById(R.id.loading_image);
        image.setImageResource(R.mipmap.loading);
        loadingText = root.findViewById(R.id.loading_text);
        emptyView = root.findViewById(R.id.loading_empty_view);
        emptyText = root.findViewById(R.id.loading_empty_text);
        // Rotation starts once, here, and nothing in this class stops it, even while the loading
        // part is hidden.
        RotateAnimationUtils.startRotation(image,800);
        bindListeners();
        // Also hides the background if the layout starts with the loading part gone.
        hideEmpty();
    }

    private void bindListeners() {
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is hidden before the callback, so the overlay shows nothing new
                // until the listener acts.
                hideEmpty();
                if (emptyClickListener != null) {
                    emptyClickListener.onEmptyClick();
                }
            }
        });
    }

    public void showLoading() {
        showBackground();
        emptyView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        contentView.setVisibility(GONE);
        if (GONE == emptyView.getVisibility()) {
            hideBackground();
        }
    }

    public void showBackground() {
        bgView.setVisibility(VISIBLE);
    }

    public void hideBackground() {
        bgView.setVisibility(GONE);
    }

    public void showEmpty() {
        showBackground();
        contentView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        emptyView.setVisibility(GONE);
        if (GONE == contentView.getVisibility()) {
            hideBackground();
        }
    }

    public void setEmptyText(String text) {
        // Blank text shows the message and then hides it again, so it clears the empty state.
        showEmpty();
        emptyText.setText(text);
        if (StringUtils.isBlank(text)) {
            hideEmpty();
        }
    }

    public void showEmptyList(List list, String text){
        // The message is shown only for a null or empty list, but the text is set in both cases. A
        // list with items hides it, and the background stays only if loading is showing.
        showEmpty();
        emptyText.setText(text);
        if (list != null && list.size() > 0){
            hideEmpty();
        }
    }

    public void setEmptyClickListener(OnEmptyClickListener listener) {
        emptyClickListener = listener;
    }

    public static interface OnEmptyClickListener {
        public void onEmptyClick();
    }
}
