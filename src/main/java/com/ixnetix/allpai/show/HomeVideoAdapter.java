/*
 * Drives a vertical feed of videos in a RecyclerView that shares one primary player from
 * PlayerManager among its items, with only the item at currentPosition set up for playback.
 * Binding that item resets the player and waits for its TextureView surface. A PreparePlayerThread
 * then prepares the URL and either plays it or only prepares it, depending on the network setting
 * flags and on whether MainActivity shows home tab "0". The prepared and first-frame callbacks
 * start the one-second progress ticks and a delayed pause check, all posted to one shared handler
 * that each rebind of the current item clears. Callers move playback with setCurrentHolder and
 * selectPosition and drive pause and resume through togglePlayback, updatePlayback and
 * setPausedByUser, while touches on any item become single or double tap reports to the action
 * listener.
 */
package com.ixnetix.allpai.show;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.common.utils.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.bean.HomeVedioBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视频播放列表适配器
 */
public class HomeVideoAdapter extends RecyclerView.Adapter {

    /**
     * Must be a MainActivity, since the prepare thread and pauseRunnable cast it to read
     * homeVisible and currentTab; it also serves Glide, storage paths and the network checks.
     */
    private Context context;
    private List<HomeVedioBean.SubHomeVedioBean.PreductionBean> videos; // 视频列表
    /**
     * Starts as the manager's primary player and is replaced by resetPrimaryPlayer each time the
     * current item is bound.
     */
    private AliVcMediaPlayer player;
    /**
     * Defaults to 0, so the first item is the one set up for playback until selectPosition or
     * setCurrentPosition changes it; the prepare thread reads the URL at this index.
     */
    private int currentPosition; // 当前播放视频的位置
    /**
     * Target of all pause icon, cover and progress updates; set by setCurrentHolder, or by the
     * surface callback only while it is still null.
     */
    private VideoViewHolder currentHolder; // 当前播放视频的ViewHolder
    /**
     * Written on the main thread when a texture becomes available and read by the
     * PreparePlayerThread started right after.
     */
    private Surface surface; // 当前播放视频Holder的Surface
    /**
     * Time of the latest press on any item, written by every TouchClickListener and reset to 0 by
     * selectPosition.
     */
    private long lastTouchTime; // 最后触摸的时间
    private OnVideoActionListener actionListener;

    /**
     * Main-thread queue shared by the progress ticks, the delayed pause check and the delayed tap
     * callbacks; binding the current item clears all of them at once.
     */
    private WeakHandler handler;
    private RequestOptions imageRequest;//设置图片大小

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Holders come from createItemHolder, which always builds a VideoViewHolder, so this cast
        // holds.
        bindItem((VideoViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public HomeVideoAdapter(Context context, List<HomeVedioBean.SubHomeVedioBean.PreductionBean> videos) {
        // Taken before any bind; bindItem swaps it for a fresh instance when it reaches the
        // current item.
        this.player = PlayerManager.getInstance().getPrimaryPlayer();
        this.handler = new WeakHandler(this);
        this.context = context;
        this.videos = videos;
        imageRequest = ImageOptions.create(null).override(FanApplication.screenWidth, FanApplication.screenHeight);
    }

    public void setActionListener(OnVideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    public VideoViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_home, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * @param position      item position
     */
    public void bindItem(@NonNull final VideoViewHolder holder, final int position) {
        // The position tag lets the asynchronous cover callback check whether this holder still
        // shows the same item.
        holder.container.setTag(position);
        final HomeVedioBean.SubHomeVedioBean.PreductionBean bean = videos.get(position);
        //如果视频封面是第一次加载才处理，优化列表滑动时加载
        if (holder.firstBind) {
            holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Placeholder shown until the cover arrives.
            holder.coverView.setImageResource(R.mipmap.pulseon);
            // preload() fetches without a view target, so the cover is put on the ImageView by
            // hand in onResourceReady.
            Glide.with(context).load(bean.getCover()).apply(imageRequest).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves Glide's default failure handling in place, and the
                    // placeholder stays.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A holder bound to another item meanwhile keeps that item's cover.
                    if (context != null && holder.container.getTag().equals(position)) {
                        // A scale type is chosen only when the drawable reports a width and the
                        // screen width is known; otherwise the CENTER_CROP set above stays.
                        if (resource.getMinimumWidth() != 0 && FanApplication.screenWidth != 0) {
                            // For example, a cover reporting 720 by 1280 is taller than wide and
                            // is cropped to fill, while a 1280 by 720 cover is fitted inside
                            // without cropping.
                            if (resource.getMinimumHeight() > resource.getMinimumWidth()) {
                                //竖屏
                                holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                holder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        }
                        holder.coverView.setImageDrawable(resource);
                    }
                    return false;
                }
            }).preload();
        } else {
            holder.firstBind = true;
        }

        // Only the current item gets the player; every other bind takes the else branch and just
        // shows its cover.
        if (this.currentPosition == position) {
            // The old player is stopped before a fresh primary player replaces it, so the previous
            // video does not keep running.
            if (player.isPlaying()) player.stop();
            player = PlayerManager.getInstance().resetPrimaryPlayer();
            String savePath = StorageUtils.getFilesDirectory(context) + File.separator + "test_save_cache";
            // Cache files go to test_save_cache under the app's files directory.
            player.setPlayingCache(true, savePath, 30, 30L);//设置视频边播边存
            // Drops pending progress ticks, pause checks and tap reports left from the previous
            // item, so none of them act on the new player.
            handler.removeCallbacksAndMessages(null);
            holder.textureView.setVisibility(View.VISIBLE);
            // The cover stays over the texture until playback or the delayed pause check hides it.
            holder.coverView.setVisibility(View.VISIBLE);
            holder.pauseIcon.setVisibility(View.GONE);
            //设置一个view监听里面的资源是否可用,可用时开始准备播放视频
            holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    HomeVideoAdapter.this.surface = new Surface(surface);
                    // An existing currentHolder is kept here; only setCurrentHolder replaces it.
                    if (currentHolder == null) {
                        currentHolder = holder;
                    }
                    // Preparing runs off the main thread and reads the surface field set just
                    // above.
                    new PreparePlayerThread().start();
                }
                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // releaseTexImage exists only from API 19, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        surface.releaseTexImage();
                    }
                    surface.release();
                    // Returning false tells TextureView not to release the texture itself, since
                    // it was already released just above.
                    return false;
                }
                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        } else {
            //隐藏暂停图标
            holder.pauseIcon.setVisibility(View.GONE);
            //间隙时默认图片显示
            holder.textureView.setVisibility(View.INVISIBLE);
            holder.coverView.setVisibility(View.VISIBLE);
        }
        // A new listener on every bind captures this bind's bean, so a tap reports the item the
        // holder shows now.
        holder.container.setOnTouchListener(new TouchClickListener(new GestureCallback() {
            @Override
            public void onSingleTap() {
                if (actionListener != null) {
                    actionListener.onVideoClicked(false, bean, 0, 0);
                }
            }
            @Override
            public void onDoubleTap(int x, int y) {
                if (actionListener != null) {
                    actionListener.onVideoClicked(true, bean, x, y);
                }
            }
        }));
    }

    /**
     * Flips between pause and play; pausing shows the pause icon, and playing hides both the icon
     * and the cover.
     */
    public void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            if (currentHolder != null) {
                currentHolder.pauseIcon.setVisibility(View.VISIBLE);
            }
        } else {
            player.play();
            if (currentHolder != null) {
                currentHolder.pauseIcon.setVisibility(View.GONE);
                currentHolder.coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setCurrentHolder(VideoViewHolder holder) {
        this.currentHolder = holder;
    }

    /**
     * @param position      position
     */
    public void selectPosition(final int position) {
        // Without a current holder nothing changes, not even currentPosition.
        if (currentHolder != null) {
            lastTouchTime = 0;
            currentPosition = position;
            // The leaving holder shows its cover again and is marked so that its next bind skips
            // the cover reload.
            currentHolder.coverView.setVisibility(View.VISIBLE);
            currentHolder.firstBind = false;
            // The full rebind runs bindItem for the visible items, and binding the new position
            // resets the player; currentHolder itself has to be moved with setCurrentHolder.
            notifyDataSetChanged();
        }
    }

    /**
     * 播放
     */
    private class PreparePlayerThread extends Thread {
        @Override
        public void run() {
            // The surface is handed over before the empty check, so it is set even when there is
            // nothing to prepare.
            player.setVideoSurface(surface);
            if (videos == null || videos.size() == 0) return;
            // currentPosition is read on this thread when it runs, so a change made in between
            // picks up the newer index.
            String url = videos.get(currentPosition).getVideoUrl();
            player.setCirclePlay(true);//循环播放
            // On Wi-Fi the test reads wifiPlayCount, otherwise wifiPlayState, and a 1 in the
            // chosen field means prepare without playing; the callbacks below and updatePlayback
            // repeat the test, so each call sees the current setting.
            boolean noAutoplay = NetworkUtils.isWifi(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1;
            if (noAutoplay) {
                //只准备，不自动播放
                player.prepare(url, 0, 1, null, 10, null);
            } else {
                //首页可见且当前为第0个tab时才播放
                if (((MainActivity)context).homeVisible && "0".equals(((MainActivity)context).currentTab)) {
                    // Autoplay starts only while MainActivity reports the home screen visible with
                    // tab "0" selected; otherwise the video waits prepared.
                    player.prepareAndPlay(url);
                } else {
                    //否则只准备，回到首页时再播放
                    player.prepare(url, 0, 1, null, 10, null);
                }
            }
            //设置预播放监听
            player.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                @Override
                public void onPrepared() {
                    // A portrait video (height greater than width) is cropped to fill and a
                    // landscape one is fitted whole; the choice is skipped when the width is 0 or
                    // the screen width is unknown.
                    if (player.getVideoWidth() != 0 && FanApplication.screenWidth != 0) {
                        if (player.getVideoHeight() > player.getVideoWidth()) {
                            //竖屏
                            player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        } else {
                            player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        }
                    }
                    // The bar's maximum is the duration, in the same units as the positions that
                    // progressUpdater writes.
                    currentHolder.progressBar.setMax(player.getDuration());
                    // Starts the once-a-second progress ticks on the main thread.
                    handler.post(progressUpdater);
                    //未自动播放时显示暂停图标
                    boolean noAutoplay = NetworkUtils.isWifi(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1;
                    if (noAutoplay) {
                        // With autoplay off, the pause icon marks the prepared but unplayed video.
                        if (currentHolder != null) currentHolder.pauseIcon.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Runs when the player reports frame info after preparing.
            player.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
                @Override
                public void onFrameInfoListener() {
                    //出帧后隐藏暂停图标
                    currentHolder.pauseIcon.setVisibility(View.GONE);
                    //200毫秒后根据首页状态决定是否暂停
                    boolean noAutoplay = NetworkUtils.isWifi(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1;
                    if (!noAutoplay) {
                        // The 200 ms delay lets pauseRunnable check the home screen and tab again,
                        // pausing playback if either has changed, and hide the cover.
                        handler.postDelayed(pauseRunnable, 200);
                    }
                }
            });
        }
    }

    /**
     * Turns presses into delayed single or double tap reports for one item. A press counts as a
     * double tap when it lands more than 100 and less than 500 ms after the previous press:
     * presses at 1,000 and 1,300 ms are 300 ms apart and give a double tap, while 1,000 and 1,050
     * give a single tap. Every press posts its own report 500 ms later, so a double press reports
     * a single tap for the first press and a double tap for the second.
     */
    private class TouchClickListener implements View.OnTouchListener {

        private int clickIntervalMs = 500; // 判定是单击还是双击的间隔时间
        private int tapCount = 0; // 单击、双击标志
        /**
         * Starts at creation time, so a press 100 to 500 ms after the bind also counts as a double
         * tap.
         */
        private long lastClickTime = System.currentTimeMillis();
        private boolean isDoubleTap = false;
        private GestureCallback callback;

        public TouchClickListener(GestureCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            // 只处理按下事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchTime = System.currentTimeMillis();
                isDoubleTap = false;
                if (lastTouchTime - lastClickTime > 100 && lastTouchTime - lastClickTime < clickIntervalMs) {
                    isDoubleTap = true;
                } else {
                    isDoubleTap = false;
                }
                lastClickTime = lastTouchTime;
                // Each callback keeps the kind and point of its own press.
                final boolean doubleTap = isDoubleTap;
                final int x = (int) event.getX(), y = (int) event.getY();
                // Each report waits one interval; clearing the handler in bindItem drops any
                // report not yet delivered.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (doubleTap) {
                            callback.onDoubleTap(x, y);
                        } else {
                            callback.onSingleTap();
                        }
                    }
                }, clickIntervalMs);
            }
            // Returning false leaves the event to the view's own touch handling.
            return false;
        }
    }


    /**
     * Reschedules itself on each whole second of uptime, for example now=12,345 gives next=13,000.
     * It keeps ticking while paused and updates the bar only while playing. The handler clear in
     * bindItem and stopPlayback stop it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long next = now + (1000 - now % 1000);
            handler.postAtTime(progressUpdater, next);
            if(player!=null && player.isPlaying()) currentHolder.progressBar.setProgress(player.getCurrentPosition());
        }
    };

    /**
     * Posted 200 ms after the first frame; it pauses unless the home screen is visible on tab "0",
     * and it hides the cover either way.
     */
    private final Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            //暂停
            if(!((MainActivity)context).homeVisible || !"0".equals(((MainActivity)context).currentTab)){
                player.pause();
            }
            if(currentHolder!=null) currentHolder.coverView.setVisibility(View.GONE);
        }
    };

    /**
     * Holds the adapter only weakly. Only runnables are posted to it; messages get the default
     * handling.
     */
    private class WeakHandler extends Handler {
        private final WeakReference<HomeVideoAdapter> ownerRef;
        public WeakHandler(HomeVideoAdapter owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView coverView;
        TextureView textureView;
        ImageView pauseIcon;//暂停图片
        /**
         * Cleared only by selectPosition and set back by the next bind, so exactly one bind skips
         * the cover load.
         */
        boolean firstBind = true;//是否本来绑定，用于优化列表滑动时加载图片
        ProgressBar progressBar;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            textureView = itemView.findViewById(R.id.player_surface);
            coverView = itemView.findViewById(R.id.player_img);
            pauseIcon = itemView.findViewById(R.id.player_pause);
            progressBar = itemView.findViewById(R.id.home_progressbar);
            //按原有边距重新设置进度条布局参数
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            progressBar.setLayoutParams(params);
        }
    }

    /**
     * Receives the kind of tap; x and y are the press point in the item view's coordinates.
     */
    public interface GestureCallback {
        void onSingleTap();
        void onDoubleTap(final int x, final int y);
    }

    /**
     * Gets the bean of the tapped item; for single taps, x and y are passed as 0.
     */
    public interface OnVideoActionListener {
        void onVideoClicked(boolean isDoubleTap, HomeVedioBean.SubHomeVedioBean.PreductionBean bean, int x, int y);
    }

    /**
     * Stops the player only once a current holder exists; the progress ticks end either way.
     */
    public void stopPlayback() {
        if (currentHolder != null) player.stop();
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * 暂停播放视频
     * @param isPaused 是否暂停
     */
    public void updatePlayback(boolean isPaused) {
        // With no player, both pausing and resuming do nothing.
        if (player == null) return;
        if (isPaused) {//暂停状态
            // In prepare-only mode only a playing video is paused; otherwise the pause is issued
            // at once.
            boolean noAutoplay = NetworkUtils.isWifi(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1;
            if (noAutoplay) {
                if (player.isPlaying()) player.pause();
            } else {
                player.pause();
            }
        } else {//播放状态
            boolean noAutoplay = NetworkUtils.isWifi(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1;
            // In prepare-only mode playback resumes only while the pause icon is hidden, so a
            // video the user has not started stays paused.
            if (noAutoplay) {
                //仅在暂停图标已隐藏时恢复播放
                if (currentHolder != null && currentHolder.pauseIcon != null && currentHolder.pauseIcon.getVisibility() == View.GONE) {
                    player.play();
                    if (currentHolder != null && currentHolder.pauseIcon != null && currentHolder.pauseIcon.getVisibility() == View.VISIBLE) {
                        currentHolder.pauseIcon.setVisibility(View.GONE);
                        currentHolder.coverView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Otherwise playback always resumes, and the pause icon and cover are cleared if
                // the icon was showing.
                player.play();
                if (currentHolder != null && currentHolder.pauseIcon != null && currentHolder.pauseIcon.getVisibility() == View.VISIBLE) {
                    currentHolder.pauseIcon.setVisibility(View.GONE);
                    currentHolder.coverView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 暂停或恢复播放视频
     * @param pause 是否暂停
     */
    public void setPausedByUser(boolean pause) {
        // Unlike updatePlayback, this ignores the network setting and shows or hides the pause
        // icon directly.
        if (pause) {
            if (player != null && player.isPlaying()) player.pause();
            if (currentHolder != null && currentHolder.pauseIcon != null) currentHolder.pauseIcon.setVisibility(View.VISIBLE);
        } else {
            if (player != null && !player.isPlaying()) player.play();
            if (currentHolder != null && currentHolder.pauseIcon != null) {
                // Resuming hides the cover along with the icon.
                currentHolder.coverView.setVisibility(View.GONE);
                currentHolder.pauseIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the index that the next prepare reads, without rebinding; selectPosition also triggers
     * a rebind.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
