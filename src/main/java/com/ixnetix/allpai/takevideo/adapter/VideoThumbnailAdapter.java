/*
 * Supplies a RecyclerView strip of video frames, and each frame item asks fetcher for one image.
 * The constructor sets the thumbnail size on fetcher before any request. Binding computes a shared
 * frameInterval from fetcher.b() and frameCount, and each item asks for the frame at (position -
 * 1) times that interval. A null frame triggers a request at a neighbouring position into the same
 * holder. Recycling clears the holder's bitmap.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.svideo.sdk.external.a.a_2;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.DensityUtils;

/**
 * Thumbnail strip. Position 0 and position frameCount + 1 are 25dp transparent spacers, and
 * positions 1 to frameCount each show one frame requested from fetcher.
 */
public class VideoThumbnailAdapter extends RecyclerView.Adapter {
    private final static int TYPE_HEADER = 1;
    private final static int TYPE_FOOTER = 2;
    private final static int TYPE_ITEM = 3;

    private int frameCount;
    private final int displayWidth;
    /**
     * Zero means the interval has not been computed yet; every item shares the value.
     */
    private long frameInterval = 0;
    private a_2 fetcher;
    private int thumbnailHeight;
    private int thumbnailWidth;

    /**
     * thumbnailView stays null for spacer holders, and recycleHolder checks for that.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;

        public ThumbnailHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * frameCount sets both the item count and the fetch spacing; thumbnailWidth and
     * thumbnailHeight go to fetcher and also set the item width.
     */
    public VideoThumbnailAdapter(int frameCount, a_2 fetcher, int displayWidth, int thumbnailWidth, int thumbnailHeight) {
        this.fetcher = fetcher;
        this.frameCount = frameCount;
        this.displayWidth = displayWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailWidth = thumbnailWidth;
        // Called once here, before loadFrame requests any frame through fetcher.
        this.fetcher.a(thumbnailWidth, thumbnailHeight,
                a_2.a_3.Mediate, VideoDisplayMode.FILL, 1);
    }

    public ThumbnailHolder createThumbnailHolder(ViewGroup parent, int viewType) {
        ThumbnailHolder thumbnailHolder;
        // TYPE_ITEM and any unrecognised type fall through to the inflated frame view.
        switch (viewType) {
            case TYPE_HEADER: //头部占位view
                View headerView = new View(parent.getContext());
                headerView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(FanApplication.appContext,25.0F),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                headerView.setBackgroundColor(Color.TRANSPARENT);
                thumbnailHolder = new ThumbnailHolder(headerView);
                break;
            case TYPE_FOOTER: //尾部占位view
                View footerView = new View(parent.getContext());
                footerView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(FanApplication.appContext,25.0F),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                footerView.setBackgroundColor(Color.TRANSPARENT);
                thumbnailHolder = new ThumbnailHolder(footerView);
                break;
            default:
                View thumbnailView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item__thumbnail_img, parent, false);
                // As wide as the thumbnails asked of fetcher.
                thumbnailView.getLayoutParams().width = thumbnailWidth;
                thumbnailHolder = new ThumbnailHolder(thumbnailView);
                thumbnailHolder.thumbnailView = (ImageView) thumbnailView.findViewById(R.id.iv_thumbnail);
        }
        return thumbnailHolder;
    }

    public void bindThumbnail(final ThumbnailHolder holder, final int position) {
        // Spacer positions have no frame to load.
        if (position == 0 || position == frameCount + 1) {
            return;
        }
        // The interval is worked out on the first bind and then kept. For example, fetcher.b() of
        // 10000 over 10 frames gives 1000. If b() is smaller than frameCount, the result is 0 and
        // is computed again on every bind.
        if (frameInterval == 0) {
            frameInterval = fetcher.b() / frameCount;
        }
        loadFrame(holder, position, 1);
    }

    private void loadFrame(final ThumbnailHolder holder, final int position, final int step) {
        long[] timestamps = new long[1];
        // Position 1 asks for time 0; with an interval of 1000, position 4 asks for 3000.
        timestamps[0] = (position - 1) * frameInterval;
        fetcher.a(timestamps, new a_2.b_2() {
            // Each request gets its own callback with its own direction.
            private int direction = step;

            @Override
            public void a(int code) {

            }

            @Override
            public void a(Bitmap img, long time) {
                // A null bitmap makes it retry with the neighbouring position's timestamp, into
                // this same holder. Each retry keeps the direction of the one before; it starts
                // at 1 and turns to -1 when the failing position is frameCount + 1.
                if (img != null) {
                    holder.thumbnailView.setImageBitmap(img);
                    holder.thumbnailView.setTag(img);
                } else {
                    // Position 0 is reached only by stepping back, and a failure there turns the
                    // search forward again, so retries bounce between the two ends.
                    if (position == 0) {
                        direction = 1;
                    } else if (position == frameCount + 1) {
                        direction = -1;
                    }
                    int nextPosition = position + direction;
                    loadFrame(holder, nextPosition, direction);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No frames means no spacers either; 10 frames give 12 items.
        if (frameCount == 0) {
            return 0;
        }
        return frameCount + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // These checks mirror the spacer positions that bindThumbnail skips.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == frameCount + 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((ThumbnailHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThumbnail((ThumbnailHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbnailHolder(parent, viewType);
    }

    public void recycleHolder(ThumbnailHolder holder) {
        // The base recycle runs first, then the bitmap is cleared so a reused frame view does not
        // show its old frame.
        super.onViewRecycled(holder);
        if (holder.thumbnailView != null) {
            holder.thumbnailView.setImageBitmap(null);
        }
    }
}
