package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Aliyun UI library's progress ring (not served): a ring of the given radius and
 * stroke, offset inside the view, drawn as an arc for progress 0-100.
 */
public class FanProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int outRadius;
    private int offsetX;
    private int offsetY;
    private int progress;

    public FanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setOutRadius(int radius) {
        outRadius = radius;
        invalidate();
    }

    /** Offset of the ring inside the view. */
    public void a(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    public void setOutStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(offsetX, offsetY, offsetX + outRadius * 2, offsetY + outRadius * 2);
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
