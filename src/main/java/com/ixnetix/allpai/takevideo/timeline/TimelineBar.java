/*
 * Listens to a ThumbnailView's RecyclerView and converts its horizontal scroll offset into a time.
 * Every scroll passes that time to the view's onPositionChanged, but only scrolls that began with
 * a user drag reach the SeekListener. The dragged flag is set on DRAGGING and cleared at IDLE,
 * which keeps programmatic scrolls out. setThumbnailView must come before setDisplayWidth, which
 * reads the view.
 */
package com.ixnetix.allpai.takevideo.timeline;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Maps the scrolling of a thumbnail RecyclerView to time: its duration / interval thumbnails of
 * itemWidth px (a strip that scrolls holds more than ten) span the whole duration. A scroll by the
 * user reports the time at the strip's start while it moves (onSeek) and when it rests
 * (onSeekFinish). Times in ms.
 */
public class TimelineBar {
    private final long duration;
    private final int itemWidth;
    /**
     * 1000 ms per thumbnail until setThumbnailInterval; a change applies from the next computed
     * time.
     */
    private int interval = 1000;
    private ThumbnailView thumbnailView;
    private SeekListener seekListener;
    private boolean dragged;

    public TimelineBar(long duration, int itemWidth, TimelinePlayer player) {
        this.duration = duration;
        // Kept at least 1, which with the thumbnail count's own floor of 1 keeps time()'s divisor
        // positive.
        this.itemWidth = Math.max(1, itemWidth);
    }

    public void setThumbnailView(final ThumbnailView view) {
        thumbnailView = view;
        view.getThumbnailView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && dragged) {
                    dragged = false;
                    if (seekListener != null) {
                        seekListener.onSeekFinish(time(recyclerView));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                long time = time(recyclerView);
                // The view gets every position, drags or not.
                thumbnailView.onPositionChanged(time);
                if (dragged && seekListener != null) {
                    seekListener.onSeek(time);
                }
            }
        });
    }

    private long time(RecyclerView recyclerView) {
        // Offset over itemWidth × thumbnail count is the scrolled fraction of the strip, scaled by
        // duration. Duration 30000, interval 1000 and itemWidth 100 give 30 thumbnails and 3000
        // px, so an offset of 600 px is 6000 ms.
        long time = (long) recyclerView.computeHorizontalScrollOffset() * duration / (itemWidth * Math.max(1, duration / interval));
        // Clamped to 0..duration whatever the offset.
        return Math.max(0, Math.min(duration, time));
    }

    public void setThumbnailInterval(int interval) {
        this.interval = interval;
    }

    /** The strip is as wide as the display. */
    public void setDisplayWidth(int width) {
        ViewGroup.LayoutParams params = thumbnailView.getThumbnailView().getLayoutParams();
        params.width = width;
        thumbnailView.getThumbnailView().setLayoutParams(params);
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public interface TimelinePlayer {
        long getCurrentPosition();
    }

    public interface ThumbnailView {
        RecyclerView getThumbnailView();

        ViewGroup getThumbnailParentView();

        void onPositionChanged(long start);
    }

    public interface SeekListener {
        void onSeek(long time);

        void onSeekFinish(long time);
    }
}
