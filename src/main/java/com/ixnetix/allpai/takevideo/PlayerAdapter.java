/*
 * Feeds a RecyclerView of video rows, each a cover image over a TextureView, with one player from
 * PlayerManager driving whichever row sits at playPosition. Binding that row stops the player and
 * shows its TextureView; once the surface texture is available, a worker thread hands the surface
 * to the player and starts looping playback of the row's URL, while other rows show only the
 * cover. setCurrentPosition moves playPosition and rebinds every row through notifyDataSetChanged,
 * but does nothing until attachHolder or setHolder has recorded a holder. togglePlayback,
 * pausePlayer and stopPlayer all act on that same player object.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.bean.HomeVedioBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeVedioBean.SubHomeVedioBean.PreductionBean> videos;
    /**
     * Player returned by PlayerManager's getPrimaryPlayer when the adapter is built; every row's
     * playback, pause and stop goes through this one object.
     */
    private AliVcMediaPlayer player = PlayerManager.getInstance().getPrimaryPlayer();
    /**
     * Index of the row that plays; it starts at 0, so the first row plays on its first bind even
     * before setCurrentPosition is called.
     */
    private int playPosition;
    /**
     * Last holder attached to the window or passed to setHolder; setCurrentPosition, pausePlayer
     * and stopPlayer do nothing while it is null.
     */
    private PlayerViewHolder currentHolder;

    private final Runnable idleTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Handler bound to the looper of the thread that builds the adapter, so the prepared callback
     * hides the cover on that thread. It holds the adapter only weakly.
     */
    private PlayerHandler handler = new PlayerHandler(this);

    public PlayerAdapter(Context context, List<HomeVedioBean.SubHomeVedioBean.PreductionBean> datas) {
        this.context = context;
        videos = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((PlayerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((PlayerViewHolder) holder);
    }

    public PlayerViewHolder inflateHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_home, parent, false);
        return new PlayerViewHolder(v);
    }

    /**
     * Loads the cover for every row, then splits on playPosition. For example, with playPosition
     * 2, binding position 2 attaches the player to this row's surface, while binding position 3
     * hides the surface and leaves only the cover.
     */
    public void bindHolder(final PlayerViewHolder holder, final int position) {
        final HomeVedioBean.SubHomeVedioBean.PreductionBean data = videos.get(position);
        // The cover request is sized to the full screen width and height from FanApplication.
        RequestOptions options = ImageOptions.create(null).override(FanApplication.screenWidth, FanApplication.screenHeight);
        Glide.with(context).load(data.getCover()).apply(options).into(holder.cover);
        holder.rootView.setTag(position);
        if (playPosition == position) {
            // The same player may still be playing the previously bound row, so it is stopped
            // before this row takes it over.
            if (player.isPlaying()){
                player.stop();
            }
            holder.surface.setVisibility(View.VISIBLE);
            // The cover stays up over the surface until the prepared callback hides it, so the row
            // shows the image rather than an empty surface while the video loads.
            holder.cover.setVisibility(View.VISIBLE);
            holder.surface.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {
                    // Surface setup and prepareAndPlay run on a new thread, and the prepared
                    // listener is registered after prepareAndPlay has been called.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.setVideoSurface(new Surface(surfaceTexture));
                            // The URL is read by the position captured at bind time, not by the
                            // holder's current adapter position.
                            String videoUrl = videos.get(position).getVideoUrl();
                            player.prepareAndPlay(videoUrl);
                            player.setCirclePlay(true);
                            player.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                                @Override
                                public void onPrepared() {
                                    // hide the cover shortly after playback is ready
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Acts on the holder captured at bind time, 300 ms
                                            // after the player reports it is prepared.
                                            holder.cover.setVisibility(View.INVISIBLE);
                                        }
                                    }, 300);
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Returning true lets the TextureView release the SurfaceTexture, which
                    // nothing else holds.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
            // A rebound row whose texture already exists gets no new available callback, so
            // playback is started on it here.
            if (holder.surface.isAvailable()) {
                holder.surface.getSurfaceTextureListener().onSurfaceTextureAvailable(holder.surface.getSurfaceTexture(), holder.surface.getWidth(), holder.surface.getHeight());
            }
        } else {
            // A row that does not play has its surface removed from layout, so only the cover is
            // drawn.
            holder.surface.setVisibility(View.GONE);
            holder.cover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PlayerViewHolder) holder,position);
    }

    /**
     * Each attach overwrites the previous holder, so currentHolder is always the row most recently
     * attached to the window.
     */
    public void attachHolder(PlayerViewHolder holder) {
        currentHolder = holder;
    }

    /**
     * Flips the shared player between pause and play by asking whether it is playing right now.
     */
    public void togglePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
        }
    }

    public void detachHolder(PlayerViewHolder holder) {
        if (player != null && player.isPlaying()) {
        }
    }

    /**
     * Holds the root view, the TextureView and the cover ImageView of one item_player_home row,
     * looked up once when the holder is created.
     */
    class PlayerViewHolder extends RecyclerView.ViewHolder {
        TextureView surface;
        ImageView cover;
        View rootView;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.surface = (TextureView) itemView.findViewById(R.id.player_surface);
            this.cover = (ImageView) itemView.findViewById(R.id.player_img);
        }
    }

    public void setHolder(PlayerViewHolder playerViewHolder){
        currentHolder = playerViewHolder;
    }
    /**
     * With no holder recorded, the call is ignored and playPosition keeps its old value. Otherwise
     * it hides the cover of currentHolder, which is the last attached row and not necessarily the
     * row at position, then rebinds every row so bindHolder starts the new one.
     */
    public void setCurrentPosition(int position) {
        if (currentHolder != null) {
            this.playPosition = position;
            currentHolder.cover.setVisibility(View.INVISIBLE);
            notifyDataSetChanged();
        }
    }

    /**
     * Pauses the shared player, but only after some holder has been recorded.
     */
    public void pausePlayer() {
        if (currentHolder != null) {
            player.pause();
        }
    }

    public void stopPlayer(){
        if (currentHolder != null) {
            player.stop();
        }
    }
    /**
     * Its handleMessage checks every message for a live adapter but acts on none, so its use here
     * is running the posted cover-hiding runnable.
     */
    private class PlayerHandler extends Handler {
        private final WeakReference<PlayerAdapter> ref;

        public PlayerHandler(PlayerAdapter adapter) {
            this.ref = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            PlayerAdapter adapter = ref.get();
            super.handleMessage(message);
            if (adapter != null) {
                switch (message.what) {
                    default:
                        break;
                }
            }
        }
    }


}
