/*
 * setup fixes the scale and resets the window. select clamps a requested range and reports it at
 * once, while drags change start and end directly and report only on lift. x() turns a time into a
 * screen x through scrollTime and pxPerMs, so onDraw and the hit tests share one mapping. Both
 * listener kinds get the same start and end: one with the scale in px per second, the other with
 * the maximum length.
 */
package com.ixnetix.allpai.takevideo.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnetix.allpai.takevideo.timeline.TimelineBar;
import com.ixnetix.allpai.takevideo.timeline.TimelineOverlay;

/**
 * The trim selection over a thumbnail strip: a window with a head and a tail handle. Dragging a
 * handle changes the start or the end, dragging inside moves the window; the length stays within
 * the given minimum and maximum and the window within the source and the part of the strip that
 * shows. The strip's maxWidth px, centred, show itemWidth px thumbnails from the time it is scrolled
 * to; the screens spread a thumbnail every 1.5 s, and at least a strip's worth, over the whole
 * source. It starts on the whole source up to the maximum, as the screens do; each change is
 * reported when the finger lifts. Times in ms.
 */
public class OverlayView extends View {
    private static final int THUMBNAIL_INTERVAL_MS = 1500;
    private final Paint windowPaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final int handleWidth;
    private long minDuration;
    /**
     * Starts at 1, and setup keeps it at least 1, so the clamps in select and onTouchEvent always
     * allow some length.
     */
    private long maxDuration = 1;
    private long sourceDuration;
    private long scrollTime;
    private long start;
    private long end;
    /**
     * Starts at 1 so x() and the px-to-ms divisions work before setup runs.
     */
    private float pxPerMs = 1;
    private int stripWidth;
    /**
     * 0 = none, 1 = head handle, 2 = tail handle, 3 = whole window; set on ACTION_DOWN and cleared
     * on lift or cancel.
     */
    private int dragging;
    private float lastX;
    private TimelineOverlay.DurationChangeListener durationChangeListener;
    private TimelineOverlay.OnSelectedDurationChangeListener selectedListener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowPaint.setColor(Color.argb(60, 255, 255, 255));
        handlePaint.setColor(Color.rgb(255, 74, 94));
        handleWidth = (int) (12 * getResources().getDisplayMetrics().density);
    }

    public void setDurationRange(TimelineBar timeline, int minDuration, int maxDuration, int sourceDuration,
                                 int defaultDuration, int itemWidth, int maxWidth) {
        // Same as setup; the int source length is widened to long.
        setup(timeline, minDuration, maxDuration, sourceDuration, defaultDuration, itemWidth, maxWidth);
    }

    public void setup(TimelineBar timeline, int minDuration, int maxDuration, long sourceDuration,
                      int defaultDuration, int itemWidth, int maxWidth) {
        this.minDuration = minDuration;
        // The window can never be longer than the source: a maximum of 60000 with a 20000 ms
        // source gives 20000.
        this.maxDuration = Math.max(1, Math.min(maxDuration, sourceDuration));
        this.sourceDuration = sourceDuration;
        // The thumbnail count is the larger of what fills the strip and one per 1.5 s. A 1000 px
        // strip of 100 px items over a 30000 ms source gives max(10, 20) = 20.
        long thumbnails = Math.max(maxWidth / Math.max(1, itemWidth), sourceDuration / THUMBNAIL_INTERVAL_MS);
        // Those thumbnails are spread over the source: 100 × 20 / 30000 ≈ 0.0667 px per ms.
        pxPerMs = (float) itemWidth * thumbnails / Math.max(1, sourceDuration);
        stripWidth = maxWidth;
        scrollTime = 0;
        start = 0;
        end = this.maxDuration;
        invalidate();
    }

    /** The strip was scrolled to time: the window keeps its length and starts there. */
    public void syncScroll(long time, long selectedLength) {
        // Does the same as updateSelection; both set the scroll time and then select, which
        // reports at once.
        scrollTime = time;
        select(time, time + selectedLength);
    }

    /** Selects length ms from time, showing the strip from there. */
    public void updateSelection(long time, long length) {
        scrollTime = time;
        select(time, time + length);
    }

    public void setOnSelectedDurationChangeListener(TimelineOverlay.DurationChangeListener listener) {
        durationChangeListener = listener;
    }

    public void setOnSelectedDurationChangeListener(TimelineOverlay.OnSelectedDurationChangeListener listener) {
        selectedListener = listener;
    }

    private void select(long from, long to) {
        // Length is clamped first, then start, so the window fits inside the source. With min
        // 3000, max 15000 and source 20000, 18000..25000 gives length 7000, start 13000 and end
        // 20000. If the source is shorter than the minimum, start goes to 0.
        long length = Math.max(minDuration, Math.min(maxDuration, to - from));
        start = Math.max(0, Math.min(from, sourceDuration - length));
        end = start + length;
        invalidate();
        report();
    }

    private void report() {
        if (durationChangeListener != null) {
            // The third value is the scale in px per second, truncated: 0.0667 px/ms reports 66.
            durationChangeListener.onSelectedDurationChange(start, end, (long) (pxPerMs * 1000));
        }
        if (selectedListener != null) {
            selectedListener.onDurationChange(start, end, maxDuration);
        }
    }

    /** The end of the source part that the strip shows. */
    private long shownEnd() {
        // The strip width over pxPerMs is the span shown: 1000 px at 1/15 px per ms is 15000 ms
        // past scrollTime, capped at the source end.
        return Math.min(sourceDuration, scrollTime + (long) (stripWidth / pxPerMs));
    }

    private float left() {
        // The strip is centred: a 1080 px view with a 1000 px strip puts its left edge at 40.
        return (getWidth() - stripWidth) / 2f;
    }

    private float x(long time) {
        return left() + (time - scrollTime) * pxPerMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float head = x(start);
        float tail = x(end);
        canvas.drawRect(head, 0, tail, getHeight(), windowPaint);
        // The handles sit outside the window, the head left of start and the tail right of end, so
        // the window rectangle covers exactly the selected time.
        canvas.drawRect(head - handleWidth, 0, head, getHeight(), handlePaint);
        canvas.drawRect(tail, 0, tail + handleWidth, getHeight(), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Each hit area is centred on its handle's middle, half a handle width outside the
                // window edge, and reaches one handle width either way. The head is tested first,
                // so it wins on a very short window.
                if (Math.abs(x - x(start) + handleWidth / 2f) <= handleWidth) {
                    dragging = 1;
                } else if (Math.abs(x - x(end) - handleWidth / 2f) <= handleWidth) {
                    dragging = 2;
                } else if (x > x(start) && x < x(end)) {
                    dragging = 3;
                } else {
                    // Returning false lets a touch outside the window and handles go to views
                    // beneath.
                    return false;
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement in px becomes ms at the current scale, truncated toward zero.
                long delta = (long) ((event.getX() - lastX) / pxPerMs);
                lastX = event.getX();
                if (dragging == 1) {
                    // The head stays at or after the shown start and at least the minimum (or 1
                    // ms) before the end. It is then pulled back so the length never exceeds the
                    // maximum.
                    start = Math.max(scrollTime, Math.min(start + delta, end - Math.max(minDuration, 1)));
                    start = Math.max(start, end - maxDuration);
                } else if (dragging == 2) {
                    // Mirrors the head: the end stays within the shown part and at least the
                    // minimum after start, then is capped at start plus the maximum.
                    end = Math.min(shownEnd(), Math.max(end + delta, start + Math.max(minDuration, 1)));
                    end = Math.min(end, start + maxDuration);
                } else {
                    // The shift is clamped so neither edge leaves the shown part: with start 2000
                    // and scrollTime 0 the window can move at most 2000 ms left.
                    delta = Math.max(scrollTime - start, Math.min(delta, shownEnd() - end));
                    start += delta;
                    end += delta;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                // Listeners hear only the final window of a drag, not each move, and a cancel
                // reports too.
                report();
                return true;
            default:
                return true;
        }
    }
}
