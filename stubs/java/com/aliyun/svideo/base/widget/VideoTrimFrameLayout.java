package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Aliyun UI library's crop preview frame (not served; obfuscated names as called):
 * it reports its size changes, drags (the distance moved) and taps.
 */
public class VideoTrimFrameLayout extends FrameLayout implements e {
    private e.a_2 sizeListener;
    private a_2 scrollCallBack;
    private final GestureDetector detector;

    public VideoTrimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent now, float dx, float dy) {
                if (scrollCallBack != null) {
                    scrollCallBack.a(-dx, -dy);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (scrollCallBack != null) {
                    scrollCallBack.c();
                }
                return true;
            }
        });
    }

    @Override
    public void setOnSizeChangedListener(e.a_2 listener) {
        sizeListener = listener;
    }

    public void setOnScrollCallBack(a_2 callBack) {
        scrollCallBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.a(this, w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public interface a_2 {
        /** Dragged by dx, dy. */
        void a(float dx, float dy);

        /** Tapped. */
        void c();
    }
}
