/*
 * Plays one video fetched by its id and lets the user like it, follow its author, share it and
 * read or post comments. onCreate wires the views and a reusable bottom comment dialog, then,
 * after a network and mobile-data check, loadVideo asks ApiRequests for the video and optionally
 * its comments. Every server result comes back as an EventBus event handled by one of the onEvent
 * methods. The SingleVedioEvent handler stores the video, fills the labels and starts a
 * PlayerThread on the secondary player once the TextureView surface exists; the prepared callback
 * then starts a once-a-second progress tick. Successful actions set dataChanged so that onDestroy
 * can broadcast the updated counts, and most handlers cancel further delivery of their event.
 */
package com.ixnetix.allpai.show;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.common.utils.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.ShareVideoDialog;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentLinearLayoutManager;
import com.ixnetix.allpai.home.TopicActivity;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.personalmsg.bean.AttentUserHomeEvent;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;
import com.ixnetix.allpai.show.bean.DeleteCommentEvent;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.IgnoreVideoEvent;
import com.ixnetix.allpai.show.bean.LikeCommentEvent;
import com.ixnetix.allpai.show.bean.LikeVideoEvent;
import com.ixnetix.allpai.show.bean.ShareVideoSingleEvent;
import com.ixnetix.allpai.show.bean.SingleVedioEvent;
import com.ixnetix.allpai.show.bean.UpdateUserDataEvent;
import com.ixnetix.allpai.show.bean.VideoCommentBean;
import com.ixnetix.allpai.show.bean.VideoCommentEvent;
import com.ixnetix.allpai.show.bean.VideoCommentSubEvent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoActivity extends BaseActivity {
    /**
     * Null until the SingleVedioEvent handler takes the secondary player from PlayerManager, which
     * is why togglePlayback, setPaused, onDestroy and the progress tick all check it for null
     * first.
     */
    private AliVcMediaPlayer player;

    private String videoUrl;
    private long videoId;
    private ProgressBar progressBar;
    private ImageView groupButton, portraitView;
    private ImageView attentButton;
    private ImageView likeButton, replyButton, commentButton;
    private TextView topicView;
    private EditText commentInput;
    private TextView sendView;
    private ImageView pauseIcon;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private LoadMoreView loadMoreView;
    /**
     * Backing list shared with commentAdapter. Handlers add to it, insert at index 0 or remove
     * from it, then call the matching notify method. Its size divided by 10, plus one, gives the
     * next page to request, because pages hold 10 items.
     */
    private List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean> comments;
    /**
     * Set to true only when a page arrives with 10 or more items. The scroll listener sets it back
     * to false before it asks for the next page, so one scroll gesture cannot send the same
     * request twice.
     */
    private boolean hasMoreComments;
    private Dialog commentDialog;
    private Surface surface;
    private TextureView textureView;
    private TextView musicView;//音乐名
    /**
     * Public and written only by onResume and onPause, so other code can read whether this screen
     * is in the foreground.
     */
    public boolean isResumed = false;//界面是否挂载
    /**
     * Set by each successful like, comment, delete, share or follow. onDestroy reads it to decide
     * whether to post an UpdateUserDataEvent.
     */
    private boolean dataChanged = false;
    /**
     * Index into comments of the comment being replied to. The value -1 means a top-level comment
     * on the video. onReply sets it and resetReplyTarget clears it.
     */
    private int replyPosition = -1;
    private HomeVedioBean.SubHomeVedioBean.PreductionBean video;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            final long start = SystemClock.uptimeMillis();
            // Rounds up to the next whole second of uptime, so ticks land on second boundaries.
            // For example, start 12345 gives 12345 + (1000 - 345) = 13000, and start 12000 gives
            // 13000, a full second later.
            long next = start + (1000 - start % 1000);
            // Reposts itself before the player check, so the tick keeps running while the player
            // is null or paused, until onDestroy removes it; only the progress write depends on
            // playback.
            handler.postAtTime(progressUpdater, next);
            if (player != null) {
                if (player.isPlaying()) {
                    // The progress bar's max was set to the duration in onPrepared, so both values
                    // share the player's time unit.
                    progressBar.setProgress(player.getCurrentPosition());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataChanged) { //点击预览，评论之后，退出时刷新点赞数，评论数，转发数等
            // Sends the final comment, like, follow and share state together with the video id so
            // that subscribers elsewhere can update their copy of this video.
            EventBus.getDefault().post(new UpdateUserDataEvent(video.getCommentNum(), video.isGood(), video.getGoodNum(), video.isAttent(), video.getShareNum(), video.getVideoId()));
            dataChanged = false;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // Stops the self-reposting progress tick. Without this call it would keep running on the
        // handler after the activity is gone.
        handler.removeCallbacks(progressUpdater);
        PlayerManager.getInstance().releaseSecondaryPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // setPaused(false) also hides the pause icon, so returning to the screen always resumes
        // playback, even if the user had paused it.
        setPaused(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (video != null) {
            // Gives VideoListManager the latest counts and flags of this video each time the
            // screen leaves the foreground.
            VideoListManager.getInstance().updateVideo(video);
        }
        this.isResumed = false;
        setPaused(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Keeps the display awake while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registration happens before any request is sent, because every response arrives only as
        // an EventBus event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View body = findViewById(R.id.videoactivity_body);
        // Adds the status bar height from FanApplication to the top padding, so the content starts
        // below the status bar.
        body.setPadding(
                body.getPaddingLeft(),
                body.getPaddingTop() + FanApplication.statusBarHeight,
                body.getPaddingRight(),
                body.getPaddingBottom());
        textureView = findViewById(R.id.videoactivity_surface);
        musicView = findViewById(R.id.home_music);
        // Falls back to 0 when the extra is missing. This id is used for the first requests
        // because video is still null at that point.
        videoId = getIntent().getLongExtra("videoId", 0);
        findViewById(R.id.videoactivity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pauseIcon = findViewById(R.id.player_pause);
        groupButton = findViewById(R.id.home_group);
        portraitView = findViewById(R.id.home_portrait);
        attentButton = findViewById(R.id.home_group_small);
        likeButton = findViewById(R.id.home_like_button);
        replyButton = findViewById(R.id.home_reply_button);
        commentButton = findViewById(R.id.home_comment_button);
        progressBar = findViewById(R.id.home_progressbar);
        topicView = findViewById(R.id.home_theme);
        groupButton.setOnClickListener(clickListener);
        portraitView.setOnClickListener(clickListener);
        attentButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        replyButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        topicView.setOnClickListener(clickListener);

        //底部评论框
        commentDialog = new Dialog(this, R.style.inputdialog); //第一个参数为上下文
        commentDialog.setContentView(R.layout.dialog_input);//你要显示的布局
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);//Gravity.BOTTOM 设置在底部显
        commentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //评论列表
        commentList = commentDialog.findViewById(R.id.dialoginput_list);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments, new CommentAdapter.OnReplyListener() {
            @Override
            public void onReply(int position, String userName) {
                // Remembers which top-level comment the user is answering and shows "@name" as the
                // input hint. The send handlers read replyPosition to choose between a reply and a
                // new comment.
                replyPosition = position;
                ((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setHint("@" + userName);
            }
        }, false, false);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(commentAdapter);
        commentList.setNestedScrollingEnabled(true);
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                //加载更多
                if (hasMoreComments && layoutManager.getChildCount() > 0 && lastPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                    hasMoreComments = false;
                    // Requests the next 10-item page. With 30 comments loaded, this asks for page
                    // 3 + 1 = 4.
                    ApiRequests.getVideoComments(video.getVideoId(), 0, 10, comments.size() / 10 + 1, false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //滑动时去掉@谁的标签
                resetReplyTarget();
            }
        });
        //评论输入框
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog drops any reply target, so the next comment goes to the video
                // itself.
                resetReplyTarget();
            }
        });
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicView.requestFocus();
                // The comment button's visibility stands in for whether the action buttons are
                // expanded. When they are expanded, the first tap collapses them and a later tap
                // toggles playback.
                if (commentButton.getVisibility() == View.VISIBLE) {
                    hideActionButtons();
                } else {
                    togglePlayback();
                }
            }
        });
        commentInput = findViewById(R.id.videoactivity_commention);
        sendView = findViewById(R.id.videoactivity_sent);
        // Shows the send button only while the inline input has focus. Many handlers call
        // musicView.requestFocus(), which takes focus from this input and hides the button again.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { //是否获取焦点
                    sendView.setVisibility(View.VISIBLE);
                } else {
                    sendView.setVisibility(View.INVISIBLE);
                }
            }
        });
        sendView.setOnClickListener(clickListener);

        if (NetworkUtils.isNetworkAvailable(this)) { //网络连接状态

            //移动网络下需要用户确认后再播放
            if (NetworkUtils.isMobileData(this) && NormalActivity.mobileDataPrompt == 1) {
                // When the prompt is shown, it cannot be dismissed by back or outside taps, so the
                // user must choose continue or cancel.
                final Dialog dialog = new Dialog(this, R.style.DialogStyle);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_title_2buttons, null);
                dialog.setContentView(view);

                TextView title = view.findViewById(R.id.dialog_title);
                title.setText("当前为移动数据流量，是否继续播放");
                Button confirm = view.findViewById(R.id.dialog_confirm);
                confirm.setText("继续");
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag in NormalActivity means later screens in this process
                        // skip the prompt and play directly.
                        NormalActivity.mobileDataPrompt = 0;
                        dialog.dismiss();
                        loadVideo();
                    }
                });

                View cancel = view.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Cancel leaves the flag at 1 and never calls loadVideo, so the screen
                        // stays empty and the next screen asks again.
                        NormalActivity.mobileDataPrompt = 1;
                    }
                });

                dialog.show();
            } else {
                loadVideo();
            }

        } else {
            ToastUtils.showToast(this, "网络请求失败");
        }
    }

    /**
     * Sends the video request and, when the intent carries needComment, also opens the comment
     * dialog and requests the first comment page. Both results come back as events in any order.
     */
    private void loadVideo() {
        //判断是否需要弹出评论列表
        if (getIntent().getBooleanExtra("needComment", false)) {
            hideActionButtons();
            commentDialog.show();
            showLoading();
            // Uses the intent's videoId because video has not arrived yet. Page 1 makes the
            // VideoCommentEvent handler clear the list before it adds items.
            ApiRequests.getVideoComments(videoId, 0, 10, 1, false);
            commentDialog.findViewById(R.id.dialoginput_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    musicView.requestFocus();
                    commentDialog.dismiss();
                }
            });
            // Reads from the dialog's own input, not the inline input field of the activity.
            final EditText commentInput = commentDialog.findViewById(R.id.dialoginput_commention);
            commentDialog.findViewById(R.id.dialoginput_sent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    musicView.requestFocus();
                    // A reply is sent only if replyPosition still points inside the list.
                    // Otherwise the text becomes a top-level comment addressed to the video's
                    // author, with -1 as the position.
                    if (replyPosition != -1 && comments.size() > replyPosition) {
                        showLoading();
                        ApiRequests.commentVideo(video.getVideoId(), comments.get(replyPosition).getCommentId(), commentInput.getText().toString(), comments.get(replyPosition).getUserId(), replyPosition, false);
                    } else {
                        showLoading();
                        ApiRequests.commentVideo(video.getVideoId(), 0, commentInput.getText().toString(), video.getUserId(), -1, false);
                    }
                }
            });
        }
        ApiRequests.getSingleVideo(videoId); //从网络传过来视频
    }

    /**
     * Prepares and starts playback off the main thread. It uses the surface and videoUrl fields,
     * so both must be set before start(); the SingleVedioEvent handler and the surface listener
     * set them first.
     */
    private class PlayerThread extends Thread {
        @Override
        public void run() {
            player.setVideoSurface(surface);
            // Loops the video, so it keeps playing from the start when it ends.
            player.setCirclePlay(true);
            player.prepareAndPlay(videoUrl);
            player.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                @Override
                public void onPrepared() {
                    // Portrait videos (height greater than width) are cropped to fill the view;
                    // other videos are fitted whole. The scaling mode is left unchanged when the
                    // reported width or the screen width is 0.
                    if (player.getVideoWidth() != 0 && FanApplication.screenWidth != 0) {
                        if (player.getVideoHeight() > player.getVideoWidth()) {
                            player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        } else {
                            player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        }
                    }
                    //开启进度条定时更新
                    progressBar.setMax(player.getDuration());
                    // Posted through the main-thread handler, so progress bar updates run on the
                    // UI thread.
                    handler.post(progressUpdater);
                }

            });
            player.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
                @Override
                public void onFrameInfoListener() {
                    // Hides the pause icon when the player reports frame info, so the icon stays
                    // until video frames arrive.
                    pauseIcon.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fills the labels, count texts, like icon, music text and portrait from the video. The
     * portrait is loaded from the video field rather than the parameter, so callers must assign
     * the field first.
     */
    private void bindVideo(HomeVedioBean.SubHomeVedioBean.PreductionBean video) {
        TextView name = findViewById(R.id.home_name);
        name.setText(video.getNickName());
        name.setOnClickListener(clickListener);
        TextView sign = findViewById(R.id.home_sign);
        if (TextUtils.isEmpty(video.getContent())) {
            sign.setVisibility(View.GONE);
        } else {
            sign.setVisibility(View.VISIBLE);
            sign.setText(video.getContent());
        }
        TextView local = findViewById(R.id.home_local);
        if (TextUtils.isEmpty(video.getPlace())) {
            local.setVisibility(View.GONE);
        } else {
            local.setVisibility(View.VISIBLE);
            local.setText(video.getPlace());
        }
        if (TextUtils.isEmpty(video.getTopicTitle())) {
            topicView.setVisibility(View.GONE);
        } else {
            topicView.setVisibility(View.VISIBLE);
            topicView.setText(video.getTopicTitle());
        }
        ((TextView) findViewById(R.id.home_like)).setText(video.getGoodNum() > 9999 ? "获赞" + video.getGoodNum() / 10000 + "万" : "获赞" + video.getGoodNum());
        ((TextView) findViewById(R.id.home_comment)).setText(video.getCommentNum() > 9999 ? "留言" + video.getCommentNum() / 10000 + "万" : "留言" + video.getCommentNum());
        ((TextView) findViewById(R.id.home_relay)).setText(video.getShareNum() > 9999 ? "转发" + video.getShareNum() / 10000 + "万" : "转发" + video.getShareNum());
        // The like icon is red when the current user has liked the video, and plain otherwise.
        if (video.isGood()) {
            likeButton.setImageResource(R.mipmap.mainpage_group_like_red);
        } else {
            likeButton.setImageResource(R.mipmap.mainpage_group_like);
        }

        if (TextUtils.isEmpty(video.getMusicName())) {
            musicView.setVisibility(View.INVISIBLE);
        } else {
            musicView.setVisibility(View.VISIBLE);
            // Repeats the music name eight times with wide spacing, giving the label a long line
            // to scroll.
            musicView.setText(video.getMusicName()+"                    "+video.getMusicName()+"                    "+video.getMusicName()+"                    "+video.getMusicName()+"                    "+video.getMusicName()+"                    "+video.getMusicName()+"                    "+video.getMusicName()+"                    "+video.getMusicName());//播放文字
        }

        // Resizes the portrait to groupButton's current measured size. If that view has not been
        // laid out yet, its width and height are 0.
        RequestOptions options = ImageOptions.portraitOptions().override(groupButton.getWidth(), groupButton.getHeight());
        Glide.with(this)
                .load(this.video.getHeadUrl())
                .apply(options)
                .into(portraitView);
        musicView.requestFocus();
    }

    /**
     * Result of getSingleVideo. This handler keeps the default priority and does not cancel
     * delivery.
     */
    @Subscribe
    public void onEvent(SingleVedioEvent event) {
        dismissLoading();
        // Assigned before bindVideo, which reads the field for the portrait URL, and before any
        // click handler does anything, because clickListener ignores taps while video is null.
        video = event.getSingleVedioBean();
        bindVideo(event.getSingleVedioBean());
        videoUrl = event.getSingleVedioBean().getVideoUrl();
        player = PlayerManager.getInstance().getSecondaryPlayer();
        //设置持久缓存地址，用于边下边播
        String cacheFilePath = StorageUtils.getFilesDirectory(this) + File.separator + "test_save_cache";
        // Enables caching of the stream under the app's files directory, in the file named here.
        player.setPlayingCache(true, cacheFilePath, 30, 30);
        // If the surface already exists, playback starts at once; otherwise the listener below
        // starts it when the surface appears. Because the listener stays attached, each later
        // surface also starts a new PlayerThread.
        if (textureView.isAvailable()) {
            surface = new Surface(textureView.getSurfaceTexture());
            new PlayerThread().start();
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                new PlayerThread().start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            // Returning false means TextureView does not release the texture itself, so this
            // method releases it here. releaseTexImage is called only from API 19 (KITKAT) on,
            // where it is available.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    surfaceTexture.releaseTexImage();
                }
                surfaceTexture.release();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    /**
     * Priority 1 runs this before default-priority subscribers, which lets the cancel below take
     * effect for them.
     */
    @Subscribe(priority = 1)
    public void onEvent(VideoCommentEvent event) {
        //优先处理，不再向其他订阅者传递
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        ((TextView) commentDialog.findViewById(R.id.dialoginput_num)).setText(event.getVideoCommentBean().getPage().getTotalCount() + "条评论");
        // With needComment the comments may come back before the video; bindVideo then sets the label.
        if (video != null) {
        // The header and the bottom label both take the server's total count, replacing any local
        // increments.
        video.setCommentNum(event.getVideoCommentBean().getPage().getTotalCount());
        ((TextView) findViewById(R.id.home_comment)).setText(video.getCommentNum() > 9999 ? "留言" + video.getCommentNum() / 10000 + "万" : "留言" + video.getCommentNum());
        }

        // A first page replaces the list, so reopening the dialog never duplicates comments.
        if (event.getVideoCommentBean().getPage().getCurrPage() == 1) {
            comments.clear();
        }
        // Pages at or below getDataCount() / 10 are dropped as already loaded. With a count of 20
        // that is 2, so a repeated page 2 is ignored and page 3 is appended; with 21 or 19 after a
        // comment was sent or deleted, the page asked for next (size / 10 + 1) is still taken.
        if (event.getVideoCommentBean().getPage().getCurrPage() > commentAdapter.getDataCount() / 10) {
            // A full page of 10 suggests more pages remain, so the footer is added and loading is
            // re-armed. A shorter page marks the end.
            if (event.getVideoCommentBean().getPage().getList().size() >= 10) { //尾部还有数据
                hasMoreComments = true;
                loadMoreView = new LoadMoreView(this);
                loadMoreView.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
                    @Override
                    public void onRetry() {
                        loadMoreView.showLoading();
                        // Retrying from the footer asks for the same next page as scrolling does.
                        ApiRequests.getVideoComments(video.getVideoId(), 0, 10, comments.size() / 10 + 1, false);
                    }
                });
                commentAdapter.setFooterView(loadMoreView);
            } else {
                if (commentAdapter.getLoadMoreCount() > 0) { //已有尾部时，将尾部去掉
                    commentAdapter.clearExtraViews();
                }
            }
            // Items are appended after the footer check; the adapter shows the footer separately
            // from the list.
            comments.addAll(event.getVideoCommentBean().getPage().getList());
        }
        // Runs even when a page was dropped, so the header count and footer state are shown again.
        commentAdapter.notifyDataSetChanged();
    }


    @Subscribe(priority = 1)
    public void onEvent(VideoCommentSubEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        // Replaces the reply list of the comment at the event's position with the loaded replies
        // and expands it. A position outside the list is ignored.
        if (comments.size() > event.getPosition()) {
            if (comments.get(event.getPosition()).getSonList() == null) {
                comments.get(event.getPosition()).setSonList(new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>());
            }
            comments.get(event.getPosition()).getSonList().clear();
            comments.get(event.getPosition()).getSonList().addAll(event.getVideoCommentBean().getPage().getList());
            comments.get(event.getPosition()).setExpand(true);
            commentAdapter.notifyItemChanged(event.getPosition());
        }
    }

    @Subscribe(priority = 1)
    public void onEvent(LikeVideoEvent event) {
        // Only like requests sent with position -1, as this screen's like button does, are handled
        // and cancelled here. Other likes pass on to other subscribers untouched.
        if (event.getPosition() == -1) {
            EventBus.getDefault().cancelEventDelivery(event);
            dismissLoading();
            if (event.getCode() == 0 && event.getResult() == 1) {
                dataChanged = true;
                // Flips the local like state and changes the count by one instead of reloading the
                // video. For example, 10000 liked becomes 9999 unliked, and the label changes from
                // "1万" to "9999".
                if (video.isGood()) {
                    video.setGoodNum(video.getGoodNum() - 1);
                    video.setGood(false);
                    likeButton.setImageResource(R.mipmap.mainpage_group_like);
                } else {
                    video.setGoodNum(video.getGoodNum() + 1);
                    video.setGood(true);
                    likeButton.setImageResource(R.mipmap.mainpage_group_like_red);
                }
                ((TextView) findViewById(R.id.home_like)).setText(video.getGoodNum() > 9999 ? "获赞" + video.getGoodNum() / 10000 + "万" : "获赞" + video.getGoodNum());
            } else {
                // A failure with code 30000 shows no toast; any other failure shows one.
                if (event.getCode() != 30000) {
                    ToastUtils.showToast(this, "提交失败");
                }
            }
        }
    }

    @Subscribe(priority = 1)
    public void onEvent(LikeCommentEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            // The adapter applies the like change only when the position is within its data. A
            // result for a comment no longer in the list is dropped.
            if (commentAdapter.getDataCount() > event.getPosition()) {
                commentAdapter.onCommentLiked(event.getPosition());
            }
        } else {
            if (event.getCode() != 30000) {
                ToastUtils.showToast(this, "提交失败");
            }
        }
    }

    @Subscribe(priority = 1)
    public void onEvent(CommentVideoEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            // Both inputs are cleared and the reply target is reset, so whichever box was used
            // starts empty and the next send is a top-level comment.
            dataChanged = true;
            ((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setText("");
            commentInput.setText("");
            resetReplyTarget();
            video.setCommentNum(video.getCommentNum() + 1);
            ((TextView) findViewById(R.id.home_comment)).setText(video.getCommentNum() > 9999 ? "留言" + video.getCommentNum() / 10000 + "万" : "留言" + video.getCommentNum());

            UserBean user = UserSession.getUser();
            // Reply branch: taken when the event names a position still inside the list. A reply
            // to a comment that is gone falls through and is shown as a new top-level comment.
            if (event.getCommentToCommentPosition() != -1 && comments.size() > event.getCommentToCommentPosition()) {
                if (comments.get(event.getCommentToCommentPosition()).getSonList() == null) {
                    comments.get(event.getCommentToCommentPosition()).setSonList(new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>());
                }
                VideoCommentBean videoCommentBean = new VideoCommentBean(event.getCode());
                VideoCommentBean.PageVideoCommentBean pageVideoCommentBean = videoCommentBean.new PageVideoCommentBean();
                // The surrounding beans exist only to build the inner reply object. The reply is
                // attributed to the current user and addressed to the parent comment's author.
                VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean listVideoCommentBean = pageVideoCommentBean.new ListVideoCommentBean(comments.get(event.getCommentToCommentPosition()).getSonNum() + 1);
                VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean subVideoCommentBean = listVideoCommentBean.new SubVideoCommentBean(event.getContent(), user.getNickName(), user.getUserId(), comments.get(event.getCommentToCommentPosition()).getNickName(), comments.get(event.getCommentToCommentPosition()).getUserId());
                // Inserts the new reply at the top of the parent's reply list and raises its reply
                // count by one, without reloading from the server.
                comments.get(event.getCommentToCommentPosition()).getSonList().add(0, subVideoCommentBean);
                comments.get(event.getCommentToCommentPosition()).setSonNum(comments.get(event.getCommentToCommentPosition()).getSonNum() + 1);
                commentAdapter.notifyItemChanged(event.getCommentToCommentPosition());
            } else {
                VideoCommentBean videoCommentBean = new VideoCommentBean(event.getCode());
                VideoCommentBean.PageVideoCommentBean pageVideoCommentBean = videoCommentBean.new PageVideoCommentBean();
                // Builds the new top-level comment locally, with the returned comment id, the
                // current time and the current user, and zero for the other counts.
                VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean listVideoCommentBean = pageVideoCommentBean.new ListVideoCommentBean(event.getCommentId(), event.getContent(), Calendar.getInstance().getTime().toString(), 0, false, user.getHeadUrl(), user.getNickName(), 0, new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>(), user.getUserId(), video.getVideoId(), 0);
                // Inserts the comment at the top, which shifts every stored position down by one.
                comments.add(0, listVideoCommentBean);
                commentAdapter.notifyDataSetChanged();
                TextView num = commentDialog.findViewById(R.id.dialoginput_num);
                // Increases the header by parsing its "N条评论" text. For example, "12条评论" becomes
                // "13条评论". The header is skipped while its text is empty.
                if (!TextUtils.isEmpty(num.getText().toString())) {
                    num.setText(Integer.valueOf(num.getText().toString().replace("条评论", "")) + 1 + "条评论");
                }
                // Scrolls to the top so the user sees the new comment.
                commentList.smoothScrollToPosition(0);
            }
            ToastUtils.showToast(this, "评论成功");
        }
    }

    @Subscribe(priority = 1)
    public void onEvent(DeleteCommentEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            dataChanged = true;
            // Decreases both the bottom label and the dialog header by one, mirroring the
            // increments in the CommentVideoEvent handler.
            video.setCommentNum(video.getCommentNum() - 1);
            ((TextView) findViewById(R.id.home_comment)).setText(video.getCommentNum() > 9999 ? "留言" + video.getCommentNum() / 10000 + "万" : "留言" + video.getCommentNum());
            TextView num = commentDialog.findViewById(R.id.dialoginput_num);
            num.setText(Integer.valueOf(num.getText().toString().replace("条评论", "")) - 1 + "条评论");
            // The adapter is notified first and the item is removed from comments after. Both use
            // the same position from the event.
            commentAdapter.notifyItemRemoved(event.getPosition());
            comments.remove(event.getPosition());
        } else {
            if (event.getCode() != 30000) {
                ToastUtils.showToast(this, "删除失败");
            }
        }
    }

    @Subscribe(priority = 1)
    public void onEvent(IgnoreVideoEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            // On success, a dialog confirms that similar videos will be shown less often. The
            // neutral button only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("不感兴趣")
                    .setMessage("操作成功，我们将屏蔽或减少该类视频的推送。")
                    .setNeutralButton("朕知道了", null)
                    .show();
        } else {
            if (event.getCode() != 30000) {
                ToastUtils.showToast(this, "提交失败");
            }
        }
    }

    @Subscribe
    public void onEvent(ShareVideoSingleEvent event) {
        // Default priority and not cancelled, so other subscribers get this event too. The count
        // comes from the event rather than being incremented, and only a share the server took
        // (code 0) is counted and told as done.
        if (event.getResult() == 1 && event.getCode() == 0) {
            dataChanged = true;
            ToastUtils.showToast(this, "分享成功");
            video.setShareNum(event.getShareNum());
            ((TextView) findViewById(R.id.home_relay)).setText(video.getShareNum() > 9999 ? "转发" + video.getShareNum() / 10000 + "万" : "转发" + video.getShareNum());
        }
    }

    /**
     * Result of the follow request sent from the small follow button. It toggles the follow state
     * locally and swaps the icon to match.
     */
    @Subscribe(priority = 1)
    public void onEvent(AttentUserHomeEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            dataChanged = true;
            if (video.isAttent()) {
                video.setAttent(false);
                attentButton.setImageResource(R.mipmap.mainpage_group_small);
            } else {
                video.setAttent(true);
                attentButton.setImageResource(R.mipmap.mainpage_group_concern);
            }
        }
    }

    /**
     * Puts the dialog back into top-level mode: sets the reply position to -1 and restores the
     * default hint. The null check covers calls made before the dialog exists.
     */
    private void resetReplyTarget() {
        replyPosition = -1;
        if (commentDialog != null) {
            ((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setHint("写评论");
        }
    }

    /**
     * Shared by the action buttons, the name label, the topic label and the inline send button.
     * Every tap does nothing until video has arrived, and ids without a case, such as the name
     * label, only move focus.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (video != null) {
                musicView.requestFocus();
                switch (v.getId()) {
                    case R.id.home_group:
                        // Expands the action buttons only when they are hidden. Collapsing them
                        // happens through a tap on the video.
                        if (commentButton.getVisibility() != View.VISIBLE) {
                            showActionButtons();
                        }
                        break;
                    case R.id.home_group_small:
                        if (!UserSession.isLoggedIn()) {
                            Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // The follow toggle needs a login and refuses to follow the video's
                            // own author. It sends 0 to unfollow and 1 to follow, based on the
                            // current state.
                            if (video.getUserId() == UserSession.getUser().getUserId()) {
                                ToastUtils.showToast(VideoActivity.this, "不能关注自己哦！");
                            } else {
                                showLoading();
                                ApiRequests.followUserHome(video.getUserId(), video.isAttent() ? 0 : 1, String.valueOf(video.getVideoId()));
                            }
                        }
                        break;
                    case R.id.home_like_button:
                        if (!UserSession.isLoggedIn()) {
                            Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showLoading();
                            // Sends 0 to remove a like and 1 to add one. Position -1 marks the
                            // request as coming from this screen, so the LikeVideoEvent handler
                            // here handles it.
                            ApiRequests.likeVideo(video.getVideoId(), video.isGood() ? 0 : 1, -1, 0);
                        }
                        break;
                    case R.id.home_reply_button:
                        hideActionButtons();
                        // Collapses the action buttons before opening the share dialog. Its result
                        // arrives as a ShareVideoSingleEvent.
                        ShareVideoDialog.newInstance(video, 0).show(getSupportFragmentManager(), "share");
                        break;
                    case R.id.home_comment_button:
                        if (!UserSession.isLoggedIn()) {
                            Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            hideActionButtons();
                            // Opens the dialog and requests page 1 again, so the list is rebuilt
                            // each time it is opened. The close and send listeners are then
                            // attached again to the same dialog.
                            commentDialog.show();
                            showLoading();
                            ApiRequests.getVideoComments(video.getVideoId(), 0, 10, 1, false);
                            commentDialog.findViewById(R.id.dialoginput_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentDialog.dismiss();
                                }
                            });
                            final EditText commentInput = commentDialog.findViewById(R.id.dialoginput_commention);
                            commentDialog.findViewById(R.id.dialoginput_sent).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (replyPosition != -1 && comments.size() > replyPosition) {
                                        showLoading();
                                        ApiRequests.commentVideo(video.getVideoId(), comments.get(replyPosition).getCommentId(), commentInput.getText().toString(), comments.get(replyPosition).getUserId(), replyPosition, false);
                                    } else {
                                        showLoading();
                                        ApiRequests.commentVideo(video.getVideoId(), 0, commentInput.getText().toString(), video.getUserId(), -1, false);
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.videoactivity_sent:
                        if (!UserSession.isLoggedIn()) {
                            Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showLoading();
                            // The inline input always posts a top-level comment to the video's
                            // author and ignores any reply target.
                            ApiRequests.commentVideo(video.getVideoId(), 0, commentInput.getText().toString(), video.getUserId(), -1, false);
                        }
                        break;
                    case R.id.home_theme:
                        // Topic ids of 0 or less mean the video has no topic, so nothing opens.
                        if (video.getTopicId() > 0) {
                            Intent intent = new Intent(VideoActivity.this, TopicActivity.class);
                            intent.putExtra("topicId", video.getTopicId());
                            startActivity(intent);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Expands the action row: shows like, share, comment, follow and the portrait, and hides the
     * collapsed group button. The follow icon is set from the current follow state.
     */
    private void showActionButtons() {
        likeButton.setVisibility(View.VISIBLE);
        replyButton.setVisibility(View.VISIBLE);
        commentButton.setVisibility(View.VISIBLE);
        attentButton.setVisibility(View.VISIBLE);
        if (video.isAttent()) {
            attentButton.setImageResource(R.mipmap.mainpage_group_concern);
        } else {
            attentButton.setImageResource(R.mipmap.mainpage_group_small);
        }
        groupButton.setVisibility(View.GONE);
        portraitView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showActionButtons. The hidden comment button is what the texture tap and the group
     * button check to tell the two states apart.
     */
    private void hideActionButtons() {
        likeButton.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        attentButton.setVisibility(View.GONE);
        groupButton.setVisibility(View.VISIBLE);
        portraitView.setVisibility(View.GONE);
    }

    /**
     * Called from the video tap. It pauses and shows the pause icon, or resumes and hides it, and
     * does nothing before the player exists.
     */
    public void togglePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                if (pauseIcon != null) {
                    pauseIcon.setVisibility(View.VISIBLE);
                }
            } else {
                player.play();
                if (pauseIcon != null) {
                    pauseIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Lifecycle counterpart to togglePlayback. Pausing here does not show the pause icon; resuming
     * hides it.
     */
    public void setPaused(boolean paused) {
        if (player != null) {
            if (paused) {
                player.pause();
            } else {
                player.play();
                if (pauseIcon != null) {
                    pauseIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, so results of share flows started from this screen
        // reach that library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created while the activity is constructed on the main thread, so callbacks posted to it,
     * including the progress tick, run on the main thread.
     */
    private Handler handler = new Handler();
}
