package com.aliyun.demo.editor.thumblinebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.demo.view.AlivcEditView;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Stand-in for the short-video demo's thumbnail strip (not served; obfuscated names as called): a
 * horizontal row of thumbnails from the settings' fetcher over the player's length. While it
 * follows the player it scrolls with the position; a drag reports the position under it (a) and,
 * when the drag ends, the position settled on (b).
 */
public class ThumbLineBar extends FrameLayout {
    private static final long FOLLOW_MS = 100;
    protected final RecyclerView strip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private AlivcEditView.d player;
    private int stripWidth = 1;
    private boolean following;
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.b() > 0 && strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int target = (int) (player.a() * stripWidth / player.b());
                strip.scrollBy(target - strip.computeHorizontalScrollOffset(), 0);
                player.a(player.a());
            }
            handler.postDelayed(this, FOLLOW_MS);
        }
    };

    public ThumbLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new RecyclerView(context);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (listener != null && view.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    listener.a(position());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (listener != null && state == RecyclerView.SCROLL_STATE_IDLE) {
                    listener.b(position());
                }
            }
        });
    }

    private long position() {
        return player == null ? 0 : strip.computeHorizontalScrollOffset() * player.b() / stripWidth;
    }

    /** Sets the strip up and starts following the player. */
    public void a(final com.aliyun.demo.editor.thumblinebar.a_2 config, a_2 listener, AlivcEditView.d player) {
        this.listener = listener;
        this.player = player;
        final int width = config.thumbSize.x;
        final int height = config.thumbSize.y;
        stripWidth = Math.max(1, width * config.count);
        config.fetcher.a(width, height, com.aliyun.svideo.sdk.external.a.a_2.a_3.Mediate, VideoDisplayMode.FILL, config.count);
        final long step = config.count == 0 ? 0 : config.fetcher.b() / config.count;
        strip.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new RecyclerView.LayoutParams(width, height));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ImageView image = (ImageView) holder.itemView;
                image.setImageBitmap(null);
                config.fetcher.a(new long[]{position * step}, new com.aliyun.svideo.sdk.external.a.a_2.b_2() {
                    @Override
                    public void a(Bitmap bitmap, long time) {
                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void a(int errorCode) {
                    }
                });
            }

            @Override
            public int getItemCount() {
                return config.count;
            }
        });
        following = false;
        resumeFollowing();
    }

    protected void resumeFollowing() {
        if (!following) {
            following = true;
            handler.postDelayed(follow, FOLLOW_MS);
        }
    }

    /** Stops following the player. */
    public void g() {
        following = false;
        handler.removeCallbacks(follow);
    }

    @Override
    protected void onDetachedFromWindow() {
        g();
        super.onDetachedFromWindow();
    }

    public interface a_2 {
        /** Dragged to a position. */
        void a(long position);

        /** Settled on a position. */
        void b(long position);
    }
}
