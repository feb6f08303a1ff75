/*
 * Binds a mixed search-result list of video, user and topic rows, and plays at most one video row
 * inline through a single player taken from PlayerManager. getItemType classifies each data
 * element by its bean class, createCommonViewHolder inflates the matching layout and tags the
 * holder, and onBindViewHolder branches on that tag. The context is cast to SearchActivity and
 * BaseActivity throughout, so the adapter must be built with that activity; it reads the keyword,
 * comment dialog, reply state and resumed flag from it. Playback state is shared across fields:
 * playingPosition picks the row that gets a surface, VideoPrepareThread prepares the player once
 * that surface exists, and the prepared listener records playingHolder and starts the progress
 * ticks. switchPlayingPosition, stopPlaying, setPaused and the toggle methods drive playback from
 * outside, and refreshItemStats redraws counters after like, comment or follow requests.
 */
package com.ixnetix.allpai.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.ShareVideoDialog;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.home.bean.SearchTopicBean;
import com.ixnetix.allpai.home.bean.SearchUserBean;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.VideoActivity;

import java.io.File;
import java.util.List;

/**
 * 搜索结果adapter
 */
public class SearchResultAdapter extends BaseRecyclerAdapter {

    /**
     * View types returned by getItemType; TYPE_VIDEO is also passed to ShareVideoDialog, so
     * changing its value changes what the dialog receives.
     */
    public final int TYPE_VIDEO = 2, TYPE_USER = 3, TYPE_TOPIC = 4;//其他类型

    /**
     * Reassigned by resetTertiaryPlayer each time the playing row is bound, so the prepare thread
     * and every listener read this field at call time rather than a captured copy.
     */
    private AliVcMediaPlayer videoPlayer;
    /**
     * Wraps the playing row's SurfaceTexture; written in onSurfaceTextureAvailable just before
     * VideoPrepareThread starts and reads it.
     */
    private Surface playingSurface;
    /**
     * Index into data of the row that should play; it starts at 0, so a video at position 0 sets
     * up playback on its first bind, while any other first row leaves playback idle until
     * switchPlayingPosition picks a video.
     */
    private int playingPosition;
    /**
     * Set only when the player reports prepared, so refreshItemStats can update the playing row's
     * counters in place instead of rebinding it and restarting the video.
     */
    private CommonViewHolder playingHolder;

    public SearchResultAdapter(Context context, List datas, boolean canLoadMore) {
        super(context, datas, canLoadMore);

        // The player comes from PlayerManager, so its lifetime is not owned by this adapter alone.
        videoPlayer = PlayerManager.getInstance().getTertiaryPlayer();//得到专用于搜索综合的mediaPlayer
    }


    /**
     * Classifies by bean class with instanceof; any other object yields 0 and is left to the base
     * adapter's own view types.
     */
    @Override
    protected int getItemType(int position, Object object) {

        if (object instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {//视频
            return TYPE_VIDEO;

        } else if (object instanceof SearchUserBean.SubSearchUserBean.UserBean) {//用户
            return TYPE_USER;

        } else if (object instanceof SearchTopicBean.SubSearchTopicBean.TopicBean) {//话题
            return TYPE_TOPIC;
        }

        return 0;
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {

        // Only types the base class reports as normal are mapped here; anything else, including a
        // normal type outside the three below, goes to super.
        if (isNormalType(viewType)) {//这里判断视频，用户，话题

            if (viewType == TYPE_VIDEO) {
                // setTagId stores the view type on the holder, which is what onBindViewHolder
                // branches on.
                return CommonViewHolder.create(context, R.layout.item_searchsynthesis, parent).setTagId(TYPE_VIDEO);//视频

            } else if (viewType == TYPE_USER) {
                return CommonViewHolder.create(context, R.layout.item_searchsynthesisuser, parent).setTagId(TYPE_USER);//用户

            } else if (viewType == TYPE_TOPIC) {
                return CommonViewHolder.create(context, R.layout.item_searchsynthesistopic, parent).setTagId(TYPE_TOPIC);//话题

            }
        }

        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders of non-normal types get no binding from this method.
        if (isNormalType(holder.getItemViewType())) {

            final CommonViewHolder viewHolder = (CommonViewHolder) holder;


            // Branches on the holder's tag id, which createCommonViewHolder sets from the same view type.
            if (TYPE_VIDEO == viewHolder.getTagId()) {//视频

                // The cast relies on getItemType having classified this element as a video.
                final SearchVideoBean.SubSearchVideoBean.VideoBean video = (SearchVideoBean.SubSearchVideoBean.VideoBean) data.get(position);

                // The same keyword highlights matches in the content, nickname, user name and
                // topic title.
                String selectText = ((SearchActivity) context).synthesisKeyword;

                SpannableString spannableContent = new SpannableString(video.getContent());

                // Colours each non-overlapping match: for content "abab" and keyword "ab", a span
                // covers [0,2), startIndex becomes 2, a span covers [2,4), startIndex becomes 4,
                // and indexOf returns -1. An empty keyword must break at once, since indexOf("")
                // matches at startIndex and startIndex would never advance.
                int startIndex = 0;
                while (true) {
                    int index = video.getContent().indexOf(selectText, startIndex);
                    if (index == -1 || selectText.isEmpty()) break;
                    spannableContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), index, index + selectText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    startIndex = index + selectText.length();
                }
                // Same highlighting pass over the nickname, restarting from index 0.
                SpannableString spannableName = new SpannableString(video.getNickName());
                startIndex = 0;
                while (true) {
                    int index = video.getNickName().indexOf(selectText, startIndex);
                    if (index == -1 || selectText.isEmpty()) break;
                    spannableName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), index, index + selectText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    startIndex = index + selectText.length();
                }

                // The TextureView is only made visible for the row at playingPosition; other rows
                // keep it invisible.
                TextureView playerTextureView = (TextureView) viewHolder.findView(R.id.searchsynthesis_player);

                final ImageView coverImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_cover);

                final ImageView pauseImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_pause);

                final TextView likeBtn =  (TextView) viewHolder.findView(R.id.searchsynthesis_like);

                final TextView commentBtn =  (TextView) viewHolder.findView(R.id.searchsynthesis_comment);

                final TextView shareBtn =  (TextView) viewHolder.findView(R.id.searchsynthesis_reply);

                ((TextView) viewHolder.findView(R.id.searchsynthesis_name)).setText(spannableName);
                ((TextView) viewHolder.findView(R.id.searchsynthesis_contant)).setText(spannableContent);

                ImageView portraitImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_portrait);

                //设置头像
                RequestOptions options = ImageOptions.portraitOptions().override(portraitImageView.getWidth(),portraitImageView.getHeight());
                Glide.with(context).load(video.getHeadUrl()).apply(options).into(portraitImageView);

                // Counts above 9999 are shown in whole ten-thousands with integer division, so
                // 12345 shows "1w" and 9999 stays "9999".
                likeBtn.setText(video.getGoodNum() > 9999 ? video.getGoodNum() / 10000 + "w" : video.getGoodNum() + "");

                commentBtn.setText(video.getCommentNum() > 9999 ? video.getCommentNum() / 10000 + "w" : video.getCommentNum() + "");

                shareBtn.setText(video.getShareNum() > 9999 ? video.getShareNum() / 10000 + "w" : video.getShareNum() + "");

                //详情
                viewHolder.findView(R.id.searchsynthesis_contant).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the text opens the video detail screen for this video id.
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("videoId", video.getVideoId());
                        context.startActivity(intent);
                    }
                });

                //个人主页
                viewHolder.findView(R.id.searchsynthesis_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and portrait both open the author's page, passing the user id and
                        // this video id.
                        Intent intent = new Intent(context, PersonActivity.class);
                        intent.putExtra("userId", video.getUserId());
                        intent.putExtra("videoId", video.getVideoId());
                        context.startActivity(intent);
                    }
                });

                portraitImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonActivity.class);
                        intent.putExtra("userId", video.getUserId());
                        intent.putExtra("videoId", video.getVideoId());
                        context.startActivity(intent);
                    }
                });


                //设置点赞图标   点赞 设置点赞
                if (video.getType() == 0){
                    // Type 0 draws the plain like icon and any other value the red one; setBounds
                    // is needed because setCompoundDrawables draws with the drawable's existing
                    // bounds.
                    Drawable like = context.getResources().getDrawable(R.mipmap.mainpage_group_like);
                    like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
                    likeBtn.setCompoundDrawables(like, null, null, null);
                }else {
                    Drawable like = context.getResources().getDrawable(R.mipmap.mainpage_group_like_red);
                    like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
                    likeBtn.setCompoundDrawables(like, null, null, null);
                }
                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).showLoading();

                        // Sends the opposite of the current state, 1 when type is 0 and 0
                        // otherwise, and looks up the row with data.indexOf at tap time rather
                        // than using the bound position.
                        ApiRequests.likeVideo(video.getVideoId(),  video.getType() == 0 ? 1 : 0, data.indexOf(video), 1);
                    }
                });

                //设置评论点击事项
                commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SearchActivity) context).selectedItemPosition = data.indexOf(video);

                        ((SearchActivity) context).commentDialog.show();

                        ((SearchActivity) context).showLoading();

                        // The comment dialog belongs to the activity and is shared by every row,
                        // so its close and send listeners are reassigned on each open to act on
                        // the video tapped last.
                        ApiRequests.getVideoComments(video.getVideoId(), 0, 10, 1, true);

                        ((SearchActivity) context).commentDialog.findViewById(R.id.dialoginput_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((SearchActivity) context).commentDialog.dismiss();
                            }
                        });

                        final EditText commentEt = ((SearchActivity) context).commentDialog.findViewById(R.id.dialoginput_commention);

                        ((SearchActivity) context).commentDialog.findViewById(R.id.dialoginput_sent).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A reply needs replyPosition set and still inside comments; for
                                // example replyPosition 3 with only 2 loaded comments falls
                                // through to commenting on the video itself.
                                if (((SearchActivity) context).replyPosition != -1 && ((SearchActivity) context).comments.size() > ((SearchActivity) context).replyPosition) {
                                    //回复别人

                                    ((SearchActivity) context).showLoading();

                                    // A reply passes the id and author of the comment at
                                    // replyPosition, plus that position.
                                    ApiRequests.commentVideo(video.getVideoId(), ((SearchActivity) context).comments.get(((SearchActivity) context).replyPosition).getCommentId()
                                            , commentEt.getText().toString(), ((SearchActivity) context).comments.get(((SearchActivity) context).replyPosition).getUserId(), ((SearchActivity) context).replyPosition, true);

                                } else {
                                    //评论视频

                                    ((SearchActivity) context).showLoading();

                                    // A top-level comment passes 0 as the parent comment, the
                                    // video's author and -1 as position.
                                    ApiRequests.commentVideo(video.getVideoId(), 0, commentEt.getText().toString(), video.getUserId(), -1, true);
                                }
                            }
                        });
                    }
                });

                //分享
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SearchActivity) context).selectedItemPosition = data.indexOf(video);

                        // selectedItemPosition is stored first so the activity knows which row the
                        // share dialog acted on.
                        ShareVideoDialog dialog = ShareVideoDialog.newInstance(video, TYPE_VIDEO);
                        dialog.show(((BaseActivity) context).getSupportFragmentManager(), "share");
                    }
                });


                //暂停播放
                pauseImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        togglePlay(viewHolder);
                    }
                });

                // The cover is reloaded and shown on every bind; for the playing row it stays
                // until the first-frame callback or togglePlay hides it.
                RequestOptions coverOptions = ImageOptions.coverOptions(null).override(coverImageView.getWidth(), coverImageView.getHeight());
                coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(video.getCover()).apply(coverOptions).into(coverImageView);

                // Only the row at playingPosition gets a player and surface; every other video row
                // falls to the else branch and shows its cover.
                if (playingPosition == position) {//再当前播放位置

                    // Stops any playback, then swaps in a fresh player, so a rebind of the playing
                    // row always restarts from a new player.
                    if (videoPlayer.isPlaying()) videoPlayer.stop();

                    videoPlayer = PlayerManager.getInstance().resetTertiaryPlayer();


                    // Shows the mobile data prompt only when NormalActivity.wifiPlayCount is 1.
                    showMobileDataDialog(viewHolder);

                    // Caches the stream under the app's files directory while it plays.
                    String cachePath =  StorageUtils.getFilesDirectory(context) + File.separator + "test_save_cache";//视频保存路径
                    videoPlayer.setPlayingCache(true, cachePath, 30,  30);

                    // Clears pending progress ticks and delayed frame callbacks from earlier binds
                    // before new ones are posted.
                    progressHandler.removeCallbacksAndMessages(null);

                    // The play icon stays until the first frame arrives, when the frame listener
                    // switches it to the pause icon and hides the cover.
                    playerTextureView.setVisibility(View.VISIBLE);
                    coverImageView.setVisibility(View.VISIBLE);
                    pauseImageView.setImageResource(R.mipmap.searchsynthesis_play);

                    // Player setup waits for the TextureView's surface, because VideoPrepareThread
                    // needs playingSurface to exist.
                    playerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            //初始化播放
                            playingSurface = new Surface(surface);

                            // Preparation runs on its own thread, leaving the bind call free of
                            // player setup.
                            VideoPrepareThread videoPrepareThread = new VideoPrepareThread(viewHolder);
                            videoPrepareThread.start();
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                            // releaseTexImage exists only from API 19, hence the version check
                            // before it.
                            if (Build.VERSION.SDK_INT >= 19) {
                                surface.releaseTexImage();
                            }
                            surface.release();
                            // Returning false tells TextureView that this listener has released
                            // the texture itself.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                        }
                    });

                } else {

                    // Non-playing rows keep the TextureView INVISIBLE rather than GONE, so the row
                    // keeps its layout while only the cover shows.
                    pauseImageView.setImageResource(R.mipmap.searchsynthesis_play);

                    playerTextureView.setVisibility(View.INVISIBLE);
                    coverImageView.setVisibility(View.VISIBLE);
                }

            } else if (TYPE_USER == viewHolder.getTagId()) {//用户

                // The cast relies on getItemType having classified this element as a user.
                final SearchUserBean.SubSearchUserBean.UserBean user = (SearchUserBean.SubSearchUserBean.UserBean) data.get(position);

                // The section header and its "more" link appear only on the first user row of a
                // run; for [video, user, user] position 1 shows the header and position 2 hides it
                // and drops the listener.
                if (position != 0 && data.get(position - 1) instanceof SearchUserBean.SubSearchUserBean.UserBean) {
                    viewHolder.findView(R.id.searchuser_head).setVisibility(View.GONE);
                    viewHolder.findView(R.id.searchuser_more).setOnClickListener(null);
                } else {
                    viewHolder.findView(R.id.searchuser_head).setVisibility(View.VISIBLE);

                    //更多点击事件
                    viewHolder.findView(R.id.searchuser_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((SearchActivity) context).selectTab(R.id.search_user);
                        }
                    });
                }

                // Highlights the keyword in the nickname as for videos; the counts below use "w+"
                // above 9999, so 25000 fans shows 2w+.
                SpannableString spannableName = new SpannableString(user.getNickName());
                String selectText = ((SearchActivity) context).synthesisKeyword;
                int startIndex = 0;
                while (true) {
                    int index = user.getNickName().indexOf(selectText, startIndex);
                    if (index == -1 || selectText.isEmpty()) break;
                    spannableName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), index, index + selectText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    startIndex = index + selectText.length();
                }

                ((TextView) viewHolder.findView(R.id.searchuser_id)).setText("凡拍ID：" + user.getUserNum());
                ((TextView) viewHolder.findView(R.id.searchuser_fans)).setText(user.getFansNum() > 9999 ? "粉丝：" + (user.getFansNum() / 10000) + "w+" : "粉丝：" + user.getFansNum());
                ((TextView) viewHolder.findView(R.id.searchuser_like)).setText(user.getGoodNum() > 9999 ? "获赞：" + (user.getGoodNum() / 10000) + "w+" : "获赞：" + user.getGoodNum());
                ((TextView) viewHolder.findView(R.id.searchuser_name)).setText(spannableName);
                ((TextView) viewHolder.findView(R.id.searchuser_product)).setText(user.getWorkNum() > 9999 ? "作品：" + user.getWorkNum() / 10000 + "w+" : "作品：" + user.getWorkNum());


                // The portrait request sizes the image to the view's width and height at bind
                // time.
                final ImageView portraitImageView = (ImageView) viewHolder.findView(R.id.searchuser_portrait);

                //设置头像
                RequestOptions options = ImageOptions.portraitOptions().override(portraitImageView.getWidth(),portraitImageView.getHeight());
                Glide.with(context).load(user.getHeadUrl()).apply(options).into(portraitImageView);

                //关注   0 未关注  1 已关注
                final TextView concernTv = (TextView) viewHolder.findView(R.id.searchuser_concern);
                //根据type设置
                if(user.getType() == 0 ){
                    // Type 0 means not followed and offers the follow button; any other value
                    // shows the followed style.
                    concernTv.setText("关注ta");
                    viewHolder.findView(R.id.searchuser_concern).setBackgroundResource(R.drawable.round_7dp_music_oudside);
                }else {
                    concernTv.setText("已关注");
                    viewHolder.findView(R.id.searchuser_concern).setBackgroundResource(R.drawable.round_7dp_97);
                }

                //个人主页
                viewHolder.findView(R.id.searchuser_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole row body opens the user's page; unlike video rows, no video id
                        // is passed.
                        Intent intent = new Intent(context, PersonActivity.class);
                        intent.putExtra("userId" , user.getUserId());
                        context.startActivity(intent);
                    }
                });

                //关注  1 关注  0  取消关注
                concernTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Following oneself is blocked only when a session exists and the ids
                        // match.
                        if(UserSession.isLoggedIn() && user.getUserId() == UserSession.getUser().getUserId()){
                            ToastUtils.showToast(context , "不能关注自己哦！");
                            return;
                        }

                        ((BaseActivity) context).showLoading();

                        // Sends the flipped follow state and encodes the row as a negative index
                        // offset by one: index 0 becomes -1 and index 4 becomes -5, so no row is
                        // ever sent as 0 or a positive number.
                        ApiRequests.followUserFromSearch(user.getUserId() ,  user.getType() == 0 ? 1 : 0 , null ,  (data.indexOf(user)+1) * -1);
                    }
                });

            } else if (TYPE_TOPIC == viewHolder.getTagId()) {//话题

                // The cast relies on getItemType having classified this element as a topic.
                final SearchTopicBean.SubSearchTopicBean.TopicBean topic = (SearchTopicBean.SubSearchTopicBean.TopicBean) data.get(position);

                // Same run-based header rule as user rows, here linking to the topic tab.
                if (position != 0 && data.get(position - 1) instanceof SearchTopicBean.SubSearchTopicBean.TopicBean) {
                    viewHolder.findView(R.id.searchtopic_head).setVisibility(View.GONE);
                    viewHolder.findView(R.id.searchtopic_more).setOnClickListener(null);
                } else {
                    viewHolder.findView(R.id.searchtopic_head).setVisibility(View.VISIBLE);

                    viewHolder.findView(R.id.searchtopic_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((SearchActivity) context).selectTab(R.id.search_topic);
                        }
                    });
                }

                // Highlights the keyword in the title; participant counts above 9999 show whole
                // ten-thousands, so 15000 shows 1w.
                SpannableString spannableTitle = new SpannableString(topic.getTopicTitle());
                String selectText = ((SearchActivity) context).synthesisKeyword;
                int startIndex = 0;
                while (true) {
                    int index = topic.getTopicTitle().indexOf(selectText, startIndex);
                    if (index == -1 || selectText.isEmpty()) break;
                    spannableTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), index, index + selectText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    startIndex = index + selectText.length();
                }

                ((TextView) viewHolder.findView(R.id.searchtopic_name)).setText(spannableTitle);
                ((TextView) viewHolder.findView(R.id.searchtopic_join)).setText(topic.getPartakeNum() > 9999 ? topic.getPartakeNum() / 10000 + "w人参与" : topic.getPartakeNum() + "人参与");

                // The row body opens the topic screen with this topic's id.
                viewHolder.findView(R.id.searchtopic_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TopicActivity.class);

                        intent.putExtra("topicId", topic.getTopicId());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the adapter; progress ticks and the delayed
     * frame callback run there.
     */
    private Handler progressHandler = new Handler();
    /**
     * Points at the playing row's progress bar; set in onPrepared before the first tick is posted.
     */
    private ProgressBar progressBar;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Aligns the next tick to the next whole second of uptime: at 12345 it schedules
            // 13000, and at exactly 13000 it schedules 14000.
            long uptimeMillis = SystemClock.uptimeMillis();
            long next = uptimeMillis + (1000 - uptimeMillis % 1000);
            // The updater reschedules itself before the isPlaying check, so it keeps ticking while
            // paused. A rebind of the playing item (removeCallbacksAndMessages(null)) or the
            // screen's end stops it.
            if (((SearchActivity) context).isDestroyed()) {
                // Once the activity is destroyed the updater returns without rescheduling, which
                // ends the ticks.
                return;
            }
            progressHandler.postAtTime(progressUpdater, next);

            // Progress is in the same units as setMax(getDuration()), so the bar fills as playback
            // reaches the end.
            if (videoPlayer != null && videoPlayer.isPlaying()) {

                progressBar.setProgress(videoPlayer.getCurrentPosition());

            }
        }
    };

    /**
     * Acts only when the index is inside data, holds a video and differs from the current one; the
     * full rebind lets the new row set up playback and returns the old row to its cover.
     */
    public void switchPlayingPosition(int position) {//切换当前播放位置

        if (data.size() > position && data.get(position) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean && playingPosition != position) {
            if (videoPlayer != null && videoPlayer.isPlaying()) videoPlayer.stop();
            playingPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Stops without changing playingPosition or rebinding, so the row keeps its last frame and
     * icon.
     */
    public void stopPlaying() {//停止播放
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stop();
        }
    }

    /**
     * Flips on the player's own state; playing also hides the cover, while pausing leaves it
     * hidden over the last frame.
     */
    public void togglePlay(CommonViewHolder viewHolder) {

        if (videoPlayer != null) {

            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                ImageView pauseImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_pause);
                pauseImageView.setImageResource(R.mipmap.searchsynthesis_play);

            } else {
                videoPlayer.play();
                ImageView pauseImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_pause);
                pauseImageView.setImageResource(R.mipmap.searchsynthesis_pause);
                viewHolder.findView(R.id.searchsynthesis_cover).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called with a data index; when rebinding it relies on notifyItemChanged to redraw the row.
     */
    public void refreshItemStats(int position, boolean isReplay) {

        // isReplay rebinds the whole row, which resets the player if that row is playing; a row that
        // is not playing is rebound too. The playing row gets its counters written into
        // playingHolder's views, so its player goes on.
        if (isReplay || position != playingPosition) {

            notifyItemChanged(position);

        } else if (playingHolder != null && TYPE_VIDEO == playingHolder.getTagId()) {

            // Re-reads the bean, so the caller must update the data before calling; counters use
            // the same "w" format as onBindViewHolder.
            SearchVideoBean.SubSearchVideoBean.VideoBean videoBean = (SearchVideoBean.SubSearchVideoBean.VideoBean) data.get(position);

            TextView likeBtn = (TextView) playingHolder.findView(R.id.searchsynthesis_like);
            TextView commentBtn =  (TextView) playingHolder.findView(R.id.searchsynthesis_comment);
            TextView shareBtn = (TextView) playingHolder.findView(R.id.searchsynthesis_reply);

            likeBtn.setText(videoBean.getGoodNum() > 9999 ? videoBean.getGoodNum() / 10000 + "w" : videoBean.getGoodNum() + "");
            commentBtn.setText(videoBean.getCommentNum() > 9999 ? videoBean.getCommentNum() / 10000 + "w" : videoBean.getCommentNum() + "");
            shareBtn.setText(videoBean.getShareNum() > 9999 ? videoBean.getShareNum() / 10000 + "w" : videoBean.getShareNum() + "");


            //设置点赞图标   点赞 设置点赞
            if (videoBean.getType() == 0){
                Drawable like = context.getResources().getDrawable(R.mipmap.mainpage_group_like);
                like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
                likeBtn.setCompoundDrawables(like, null, null, null);
            }else {
                Drawable like = context.getResources().getDrawable(R.mipmap.mainpage_group_like_red);
                like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
                likeBtn.setCompoundDrawables(like, null, null, null);
            }
        }
    }

    /**
     * Changes the player only; unlike togglePlayState, icons and cover are left as they are.
     */
    public void setPaused(boolean isPaused) {

        if (videoPlayer != null) {

            if (isPaused) {
                videoPlayer.pause();
            } else {
                videoPlayer.play();
            }
        }
    }

    /**
     * Sets an explicit state instead of flipping, updating the icon and, when playing, hiding the
     * cover.
     */
    public void togglePlayState(boolean isPaused, CommonViewHolder viewHolder) {

        if (videoPlayer != null) {

            if (isPaused) {
                videoPlayer.pause();
                ImageView pauseImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_pause);
                pauseImageView.setImageResource(R.mipmap.searchsynthesis_play);

            } else {

                videoPlayer.play();
                ImageView pauseImageView = (ImageView) viewHolder.findView(R.id.searchsynthesis_pause);
                pauseImageView.setImageResource(R.mipmap.searchsynthesis_pause);
                viewHolder.findView(R.id.searchsynthesis_cover).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Kept so a rebind while the prompt is already up does not stack a second dialog.
     */
    private Dialog mobileDataDialog;

    private void showMobileDataDialog(final CommonViewHolder viewHolder) {
        // wifiPlayCount is a static shared with NormalActivity; the answer given here also changes
        // how VideoPrepareThread prepares later videos.
        if (NormalActivity.wifiPlayCount == 1) {

            if (mobileDataDialog == null || !mobileDataDialog.isShowing()) {
                mobileDataDialog = new Dialog(context, R.style.DialogStyle);
                // Not cancelable by back or an outside tap, so the user must pick one of the two
                // buttons.
                mobileDataDialog.setCancelable(false);
                mobileDataDialog.setCanceledOnTouchOutside(false);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_title_2buttons, null);
                mobileDataDialog.setContentView(view);
                TextView titleTv = view.findViewById(R.id.dialog_title);
                titleTv.setText("当前为移动数据流量，是否继续播放");

                Button confirmBtn = (Button) view.findViewById(R.id.dialog_confirm);
                confirmBtn.setText("继续");
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobileDataDialog.dismiss();

                        // Continue stores 0 and starts playback; cancel stores 1 and pauses, and
                        // later prepares read that value.
                        NormalActivity.wifiPlayCount = 0;
                        togglePlayState(false, viewHolder);
                    }
                });

                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobileDataDialog.dismiss();

                        NormalActivity.wifiPlayCount = 1;
                        togglePlayState(true, viewHolder);
                    }
                });
                mobileDataDialog.show();
            }
        }
    }

    /**
     * Prepares the shared player for the row at playingPosition and wires listeners that update
     * the given holder.
     */
    private class VideoPrepareThread extends Thread {
        private CommonViewHolder holder;

        public VideoPrepareThread(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {

            // Uses the surface stored just before this thread started.
            videoPlayer.setVideoSurface(playingSurface);

            // Reads the URL at run time, so it follows playingPosition as it is when the thread
            // runs.
            String videoUrl = ((SearchVideoBean.SubSearchVideoBean.VideoBean) data.get(playingPosition)).getVideoUrl();

            videoPlayer.setCirclePlay(true);//循环播放

            // The flag used depends on NetworkUtils.isNetworkAvailable: wifiPlayCount when true,
            // wifiPlayState otherwise; a value of 1 prepares without playing, otherwise playback
            // starts only if the activity is resumed.
            if (NetworkUtils.isNetworkAvailable(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1) {

                //不允许播放
                videoPlayer.prepare(videoUrl, 0, 1, null, 10, null);

            } else {
                if (((SearchActivity) context).resumed)
                    videoPlayer.prepareAndPlay(videoUrl);
            }

             // Listeners are attached after the prepare call and go on the current videoPlayer
             // field.
             videoPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                @Override
                public void onPrepared() {
                    //准备成功
                    playingHolder = holder;

                    // Taller-than-wide video is cropped to fill and other video is fitted; the
                    // mode is left unchanged when the video width or FanApplication.screenWidth is
                    // 0.
                    if (videoPlayer.getVideoWidth() != 0 && FanApplication.screenWidth != 0) {
                        if (videoPlayer.getVideoHeight() > videoPlayer.getVideoWidth()) {//竖屏裁剪
                            videoPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        } else {
                            videoPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        }
                    }

                    // Progress is wired to this holder's bar and ticking starts once the duration
                    // is known.
                    progressBar = (ProgressBar) holder.findView(R.id.searchsynthesis_progress);
                    progressBar.setMax(videoPlayer.getDuration());
                    progressHandler.post(progressUpdater);

                    // Repeats the check used at prepare time, so a video that was not set to
                    // auto-play keeps its play icon and cover.
                    if ((NetworkUtils.isNetworkAvailable(context) ? NormalActivity.wifiPlayCount == 1 : NormalActivity.wifiPlayState == 1)) {

                        ((ImageView) holder.findView(R.id.searchsynthesis_pause)).setImageResource(R.mipmap.searchsynthesis_play);
                        holder.findView(R.id.searchsynthesis_cover).setVisibility(View.VISIBLE);
                    }
                }
            });


            // On frame info, waits 200 ms, pauses if the activity has left the resumed state, then
            // shows the pause icon and hides the cover.
            videoPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
                @Override
                public void onFrameInfoListener() {

                    progressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Keeps a frame that arrives after the screen lost focus from leaving
                            // audio and video running.
                            if(!((SearchActivity) context).resumed){
                                videoPlayer.pause();
                            }

                            //更新图标
                            ((ImageView) holder.findView(R.id.searchsynthesis_pause)).setImageResource(R.mipmap.searchsynthesis_pause);
                            holder.findView(R.id.searchsynthesis_cover).setVisibility(View.GONE);
                        }
                    }, 200);
                }

            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Routes holder creation through createCommonViewHolder so the video, user and topic
        // layouts above are used.
        return createCommonViewHolder(viewGroup, viewType);
    }
}
