package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Aliyun UI library's music wave: a row of bars as wide as the whole track when
 * one screen width shows the display time (e.g. a 30 s track with 10 s shown is 3 screens wide).
 * The bar heights follow a fixed pattern; no audio is decoded.
 */
public class MusicWaveView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int displayTime;
    private int totalTime;

    public MusicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /** Lays the wave out again for the times set. */
    public void a() {
        requestLayout();
        invalidate();
    }

    public int getMusicLayoutWidth() {
        if (displayTime <= 0) {
            return 0;
        }
        return (int) ((long) totalTime * getResources().getDisplayMetrics().widthPixels / displayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getMusicLayoutWidth(), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 6 * getResources().getDisplayMetrics().density;
        float middle = getHeight() / 2f;
        for (int i = 0; i * step < getWidth(); i++) {
            float half = middle * (0.3f + 0.6f * Math.abs((float) Math.sin(i * 0.7)));
            canvas.drawRect(i * step, middle - half, i * step + step / 2, middle + half, paint);
        }
    }
}
