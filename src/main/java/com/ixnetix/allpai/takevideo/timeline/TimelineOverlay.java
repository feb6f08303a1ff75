/*
 * Declares the two callback shapes a trim selection reports through. Neither holds state, and the
 * two differ only in their third value: one passes a scale, the other the length shown on screen.
 */
package com.ixnetix.allpai.takevideo.timeline;

/**
 * The listeners of the trim selection drawn over a thumbnail strip (record.OverlayView). Times in
 * ms.
 */
public class TimelineOverlay {

    public interface DurationChangeListener {
        /** The selection now runs from startTime to endTime; scale is the strip's px per second. */
        void onSelectedDurationChange(long startTime, long endTime, long scale);
    }

    public interface OnSelectedDurationChangeListener {
        /** The selection now runs from start to end; durationInScreen is the length the strip shows. */
        void onDurationChange(long start, long end, long durationInScreen);
    }
}
