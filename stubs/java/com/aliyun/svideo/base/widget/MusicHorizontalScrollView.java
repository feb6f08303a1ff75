package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Stand-in for the Aliyun UI library's music scroll bar: a HorizontalScrollView that reports each
 * scroll and, once the position has rested for 100 ms, that scrolling stopped.
 */
public class MusicHorizontalScrollView extends HorizontalScrollView {
    private a_2 listener;
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.a();
            }
        }
    };

    public MusicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.a(this, x, y, oldx, oldy);
        }
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, 100);
    }

    public interface a_2 {
        void a(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy);

        /** Scrolling stopped. */
        void a();
    }
}
