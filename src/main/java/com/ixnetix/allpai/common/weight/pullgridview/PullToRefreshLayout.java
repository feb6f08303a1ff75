/*
 * Wraps its first XML child and turns vertical drags past that child's scroll ends into refresh or
 * load-more requests. onInterceptTouchEvent claims the gesture (IDLE to PULLING) only when the
 * finger passes the touch slop in a direction the content cannot scroll. onTouchEvent then moves
 * the content by half the finger's travel. On release, an offset of at least triggerDistance
 * either way enters REFRESHING or LOADING, shows the matching indicator and calls the listener.
 * The layout stays in that state until the matching finish call runs reset. The content must
 * already be inflated when onFinishInflate runs, since that is where the child is read and the
 * indicators are added.
 */
package com.ixnetix.allpai.common.weight.pullgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;

/**
 * Holds one scrolling view: pulling it down from its top asks for a refresh, pulling it up from
 * its end asks for more. The listener reports back with refreshFinish / loadMoreFinish
 * (0 = success, 1 = failure).
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Gesture states. REFRESHING and LOADING last until refreshFinish or loadMoreFinish.
     */
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;

    private OnRefreshListener listener;
    private View content;
    private TextView headText;
    private TextView footText;
    private int state = IDLE;
    private float downY;
    private float offset;
    private final int touchSlop;
    /**
     * 60 dp in pixels, for example 180 px at density 3. Because the content moves half the finger
     * distance, the finger must travel 360 px to pass it.
     */
    private final float triggerDistance;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must be the scrolling content. The indicators are added after it, so they draw
        // above it.
        content = getChildAt(0);
        headText = addIndicator(Gravity.TOP, R.string.common_refreshing);
        footText = addIndicator(Gravity.BOTTOM, R.string.common_loading_more);
    }

    private TextView addIndicator(int gravity, int textId) {
        TextView text = new TextView(getContext());
        text.setText(textId);
        text.setGravity(Gravity.CENTER);
        // A quarter of triggerDistance above and below, for example 45 px at density 3.
        text.setPadding(0, (int) (triggerDistance / 4), 0, (int) (triggerDistance / 4));
        text.setVisibility(GONE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load is running, touches always go to the content.
        if (state != IDLE && state != PULLING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A positive dy means the finger moves down, which counts only when the content
                // cannot scroll further up. A negative dy counts only when it cannot scroll
                // further down.
                if ((dy > touchSlop && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && !content.canScrollVertically(1))) {
                    state = PULLING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULLING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the slop distance is included. Example: a 400
                // px drag gives an offset of 200, which is at least 180 at density 3 and starts a
                // refresh on release.
                offset = (ev.getY() - downY) / 2;
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so a cancelled drag past the threshold
                // still triggers.
                if (offset >= triggerDistance) {
                    state = REFRESHING;
                    headText.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (offset <= -triggerDistance) {
                    state = LOADING;
                    footText.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else {
                    reset();
                }
                return true;
        }
        // While pulling, every other action is consumed as well.
        return true;
    }

    /**
     * Every end path comes here, so state, offset, translation and both indicators always return
     * together.
     */
    private void reset() {
        state = IDLE;
        offset = 0;
        content.setTranslationY(0);
        headText.setVisibility(GONE);
        footText.setVisibility(GONE);
    }

    public void refreshFinish(int result) {
        // Only resets from REFRESHING, so a call made while idle or loading changes nothing.
        if (state == REFRESHING) {
            reset();
        }
    }

    public void loadMoreFinish(int result) {
        if (state == LOADING) {
            reset();
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
