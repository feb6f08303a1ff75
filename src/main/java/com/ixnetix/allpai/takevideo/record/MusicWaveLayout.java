/*
 * Extends the SDK's MusicWaveView with a translucent rectangle drawn after the superclass paints
 * the wave. setStartWidth collapses the rectangle to zero width at a pixel offset. updateProgress
 * converts ms to px through displayTime, so the rectangle runs from the music's start point to the
 * current playback point.
 */
package com.ixnetix.allpai.takevideo.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.aliyun.svideo.base.widget.MusicWaveView;

/**
 * The wave of the editor's music bar. Over the track's wave it marks the part already played, from
 * the music's start point on.
 */
public class MusicWaveLayout extends MusicWaveView {
    private final Paint playedPaint = new Paint();
    private int playedStart;
    private int playedEnd;

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x80 is half-transparent, so the wave stays visible under the played mark.
        playedPaint.setColor(Color.argb(0x80, 0xFF, 0x4A, 0x5E));
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void drawWave() {
        a();
    }

    /**
     * The music now starts at this x of the wave; nothing of it has been played yet.
     */
    public void setStartWidth(int startWidth) {
        playedStart = startWidth;
        playedEnd = startWidth;
        invalidate();
    }

    /**
     * Marks what has played: progressMs of the video, the music starting at streamStartMs.
     */
    public void updateProgress(long progressMs, long streamStartMs) {
        // With a displayTime of zero or less the scale would be infinite or negative, so the mark
        // is left as it is.
        if (displayTime <= 0) {
            return;
        }
        // Pixels per ms spread the screen width over displayTime: 1080 px over 15000 ms gives
        // 0.072, so 5000 ms of progress marks 360 px.
        float pixelsPerMs = (float) getResources().getDisplayMetrics().widthPixels / displayTime;
        playedStart = (int) (streamStartMs * pixelsPerMs);
        playedEnd = playedStart + (int) (progressMs * pixelsPerMs);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it lies over the wave; when start equals end nothing shows.
        canvas.drawRect(playedStart, 0, playedEnd, getHeight(), playedPaint);
    }
}
