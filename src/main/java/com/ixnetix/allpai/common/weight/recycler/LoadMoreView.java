/*
 * Footer view inflated from load_more that shows one of three states over a background: loading
 * with tip text, an error text that retries on click, and an end text. Each show method hides the
 * other two states. Each hide method removes the background only when all three states are gone. A
 * retry is reported through OnErrorClickListener after the error has been hidden.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.StringUtils;

public class LoadMoreView extends FrameLayout {

    View bgView;
    View contentView;
    TextView tipText;
    TextView errorText;
    TextView endText;
    OnErrorClickListener errorClickListener;

    public LoadMoreView(Context context) {
        super(context);
        initView(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View root = inflate(context, R.layout.load_more, this);
        bgView = root.findViewById(R.id.load_more_bg);
        contentView = root.findViewById(R.id.load_more_view);
        tipText = root.findViewById(R.id.load_more_tip);
        errorText = root.findViewById(R.id.load_more_error);
        endText = root.findViewById(R.id.load_more_end);
        bindListeners();
    }

    private void bindListeners() {
        // Giving the background a click listener makes it clickable, so taps on it do not reach
        // views below.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error is hidden before the callback runs, which leaves the footer empty
                // until the listener sets a new state.
                hideError();
                if (errorClickListener != null) {
                    errorClickListener.onRetry();
                }
            }
        });
    }

    public void showLoading() {
        showBackground();
        errorText.setVisibility(GONE);
        endText.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
    }

    public void showLoadingWithText(String tip, int height) {
        showBackground();
        errorText.setVisibility(GONE);
        endText.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        tipText.setText(tip);
        // A height of 0 keeps the layout's heights. Any other value sets both the loading block
        // and the error text to that height, so the two states take the same space; both need
        // RelativeLayout params or the casts fail.
        if (height != 0) {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.height = height;
            contentView.setLayoutParams(contentParams);
            RelativeLayout.LayoutParams errorParams = (RelativeLayout.LayoutParams) errorText.getLayoutParams();
            errorParams.height = height;
            errorText.setLayoutParams(errorParams);
        }
    }

    public void hideLoading() {
        contentView.setVisibility(GONE);
        // The background stays while the error or end text is still visible.
        if (GONE == errorText.getVisibility() && GONE == endText.getVisibility()) {
            hideBackground();
        }
    }

    public void showBackground() {
        bgView.setVisibility(VISIBLE);
    }

    public void hideBackground() {
        bgView.setVisibility(GONE);
    }

    public void showError() {
        showBackground();
        contentView.setVisibility(GONE);
        endText.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    public void hideError() {
        errorText.setVisibility(GONE);
        if (GONE == contentView.getVisibility() && GONE == endText.getVisibility()) {
            hideBackground();
        }
    }

    public void setErrorText(String text) {
        // The error is shown first and then hidden again for a blank text, so a blank string
        // clears the error state; StringUtils.isBlank decides what counts as blank.
        showError();
        errorText.setText(text);
        if (StringUtils.isBlank(text)) {
            hideError();
        }
    }


    public void showEnd() {
        contentView.setVisibility(GONE);
        errorText.setVisibility(GONE);
        endText.setVisibility(VISIBLE);
        showBackground();
    }
    public void setEndBackgroundWhite() {
        // Only the end text's own background changes, not the shared background view.
        endText.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    public void hideEnd() {
        endText.setVisibility(GONE);
        if (GONE == contentView.getVisibility() && GONE == errorText.getVisibility()) {
            hideBackground();
        }
    }

    public void setEndText(String text) {
        // Works like setErrorText: blank text hides the end state, and the background goes too if
        // nothing else is visible.
        showEnd();
        endText.setText(text);
        if (StringUtils.isBlank(text)) {
            hideEnd();
        }
    }

    public void setEndTextTopMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endText.getLayoutParams();
        params.topMargin = margin;
        endText.setLayoutParams(params);
    }

    /**
     * Shows the end state with its text cleared, so only the given color is visible.
     */
    public void setEndView(int backgroundColor) {
        showEnd();
        endText.setText("");
        endText.setBackgroundColor(backgroundColor);
    }

    public void setErrorClickListener(OnErrorClickListener listener) {
        errorClickListener = listener;
    }

    /**
     * Called on an error-text click, after the error has been hidden.
     */
    public static interface OnErrorClickListener {
        public void onRetry();
    }
}
