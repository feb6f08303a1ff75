/*
 * Shows a vertically paged feed of videos with a recommended tab and a followed tab, an overlay
 * with the current video's author, text and counts, a row of action buttons and a bottom comment
 * dialog. Requests go out through ApiRequests, and their results come back as EventBus events. The
 * onEvent handlers then update videoList, comments and the labels, and currentIndex ties the
 * overlay, the buttons and most requests to one item of videoList. isLoading holds back refreshes,
 * tab switches and next-page requests while a page request is outstanding, and switching to the
 * followed tab stashes the recommended list, page and index in savedVideoList until the user
 * switches back. Settled scrolls and connectivity broadcasts both check the network and may show a
 * mobile-data warning before playback goes on, and EventBus and the broadcast receiver are
 * registered in onCreateView and released in onDestroyView.
 */
package com.ixnetix.allpai.show;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.base.widget.beauty.a.a_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.base.BaseFragment;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.DensityUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.ShareVideoDialog;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentLinearLayoutManager;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.home.SearchActivity;
import com.ixnetix.allpai.home.TopicActivity;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.personalmsg.bean.AttentUserHomeEvent;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;
import com.ixnetix.allpai.show.bean.DeleteCommentEvent;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.HomeVedioEvent;
import com.ixnetix.allpai.show.bean.IgnoreVideoEvent;
import com.ixnetix.allpai.show.bean.LikeCommentEvent;
import com.ixnetix.allpai.show.bean.LikeVideoEvent;
import com.ixnetix.allpai.show.bean.ShareVideoEvent;
import com.ixnetix.allpai.show.bean.UpdateUserDataEvent;
import com.ixnetix.allpai.show.bean.VideoCommentBean;
import com.ixnetix.allpai.show.bean.VideoCommentEvent;
import com.ixnetix.allpai.show.bean.VideoCommentSubEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeVideoFragment extends BaseFragment {
    /**
     * Backing list handed to CommentAdapter, so it is changed in place and each change is followed
     * by a notify call. Its size divided by 10 gives the page already held, and size / 10 + 1
     * gives the next page to ask for.
     */
    private List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean> comments;
    /**
     * videoList is the list returned by VideoListManager.resetVideos() and is shared with
     * HomeVideoAdapter. savedVideoList keeps the recommended tab's items while the followed tab is
     * shown and is cleared once they are restored.
     */
    private List<HomeVedioBean.SubHomeVedioBean.PreductionBean> videoList, savedVideoList = new ArrayList<>();
    private RecyclerView videoPlayerList, commentList;
    private CommentAdapter commentAdapter;
    /**
     * currentPage is the last page received, with 0 meaning none yet, and the next-page request
     * asks for currentPage + 1. savedPage and savedIndex travel with savedVideoList and go back to
     * 0 after a restore.
     */
    private int currentPage = 0, savedPage = 0, currentIndex = 0, savedIndex = 0; // page为查询视频列表时请求页码，index为RecyclerView position
    /**
     * isLoading is set just before each getHomeVideos call and cleared by the HomeVedioEvent
     * handler. isConcernTab picks request type 1 (followed) over 0 (recommended). hasMoreComments
     * is set by a full comment page and cleared when the next page is requested, so one scroll to
     * the end asks only once. pendingRetry is set when the user declines mobile data in
     * loadVideoPage's dialog, and it lets the network receiver reload once Wi-Fi is back.
     */
    private boolean isLoading = false, isConcernTab = false, hasMoreComments, pendingRetry = false;
    // 关注页视频的总页数
    private int totalPage = 0;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private HomeVideoAdapter videoAdapter;
    private TextView recommendTab, concernTab, themeView;
    private ImageView attentButton, headIcon, likeButton, replyButton, commentButton, groupButton;
    private RelativeLayout groupLayout, likeAnimationContainer;
    private LinearLayout userDataLayout;
    /**
     * commentDialog is built once in onCreateView. mobileDataDialog is built anew by each
     * loadVideoPage call on a non-Wi-Fi network, and mobileDataTipDialog by each
     * showMobileDataDialog call, which returns early while either of the two is showing.
     */
    private Dialog commentDialog, mobileDataDialog, mobileDataTipDialog;
    /**
     * Replaced by a new LoadMoreView each time a full page of comments arrives.
     */
    private LoadMoreView loadMoreFooter;
    /**
     * Does what setVideoPaused does, then rebinds the overlay to the current video. This needs
     * currentIndex to be inside videoList; an empty list skips the rebind.
     */
    public void setVideoPausedAndRebind(boolean isPaused) {
        if (videoAdapter != null) {
            videoAdapter.updatePlayback(isPaused);
        }
        if (!isPaused && rootView != null) {
            rootView.findViewById(R.id.home_music).requestFocus();
        }
        // 刷新当前视频信息
        if (videoList != null && !videoList.isEmpty()) {
            bindVideoInfo(videoList.get(currentIndex));
        }
    }
    /**
     * Passes the pause state to the adapter. On resume, focus goes back to the music label, as
     * bindVideoInfo also does.
     */
    public void setVideoPaused(boolean isPaused) {
        if (videoAdapter != null) {
            videoAdapter.updatePlayback(isPaused);
        }
        if (!isPaused && rootView != null) {
            rootView.findViewById(R.id.home_music).requestFocus();
        }
    }

    /**
     * Pauses playback when the fragment stops being visible to the user and resumes it when it
     * becomes visible again. Both go through setVideoPaused, so the overlay is not rebound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            setVideoPaused(true);
        } else {
            setVideoPaused(false);
        }
    }

    /**
     * Static, so the choice is shared by every instance of this fragment for the life of the
     * process. Once the user taps continue in either mobile-data dialog it turns false, and
     * neither dialog is shown again.
     */
    private static boolean mobileDataWarningEnabled=true;

    /**
     * Builds the view, registers for events, wires the tabs, pull-to-refresh and buttons, and
     * builds the comment dialog. It then sets up the player list and asks for the first
     * recommended page.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        // The check keeps a recreated view from registering the same fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recommendTab = rootView.findViewById(R.id.home_recommendbutton);
        concernTab = rootView.findViewById(R.id.home_concernbutton);
        refreshLayout = rootView.findViewById(R.id.home_refresh_layout); //下拉刷新内容
        // Pull-to-refresh reloads the current tab from page 1. A refresh that starts while a page
        // request is outstanding is turned down, and only the spinner is stopped.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Any running scroll is stopped first, so no fling keeps moving over items that
                // are about to be cleared.
                if (videoPlayerList.getScrollState()!=RecyclerView.SCROLL_STATE_IDLE) videoPlayerList.stopScroll();
                if (!isLoading) {
                    // Followed tab: this is the same reset as switching to that tab, without
                    // stashing. Page 1 of type 1 is then asked for with no loading overlay, since
                    // the swipe spinner already shows progress.
                    if (isConcernTab) {
                        //video
                        videoList.clear();
                        currentIndex = 0;
                        currentPage = 0;
                        totalPage = 0;
                        // Playback stops before the adapter is told that the list is empty.
                        videoAdapter.stopPlayback();
                        //headIcon_UserData
                        TextView name = rootView.findViewById(R.id.home_name);
                        name.setText("");
                        name.setOnClickListener(clickListener);
                        ((TextView)rootView.findViewById(R.id.home_sign)).setText("");
                        ((TextView)rootView.findViewById(R.id.home_local)).setText("");
                        ((TextView)rootView.findViewById(R.id.home_like)).setText("获赞");
                        ((TextView)rootView.findViewById(R.id.home_comment)).setText("评论");
                        ((TextView)rootView.findViewById(R.id.home_relay)).setText("转发");
                        // No video is bound now, so the like icon goes back to its unliked image.
                        likeButton.setImageResource(R.mipmap.mainpage_group_like);
                        //video_UserData
                        rootView.findViewById(R.id.home_music).setVisibility(View.INVISIBLE);
                        //ActionButton
                        hideActionButtons();
                        //comment
                        resetReplyTarget();
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                        // The adapter's current position is set to 0 before it rebinds, so it
                        // matches the emptied list.
                        videoAdapter.setCurrentPosition(0);
                        videoAdapter.notifyDataSetChanged();
                        // 加载关注视频数据，参数1代表关注页面
                        loadVideoPage(1, false);
                    } else {
                        // Recommended tab: a stash, filled when switching to the followed tab, is
                        // put back with its page and index instead of sending a new request.
                        // Without a stash, page 1 of type 0 is asked for.
                        videoList.clear();
                        currentIndex = 0;
                        currentPage = 0;
                        videoAdapter.setCurrentPosition(0);
                        if (savedVideoList.size() > 0) {
                            videoList.addAll(savedVideoList);
                            currentPage = savedPage;
                            currentIndex = savedIndex;
                            videoAdapter.setCurrentPosition(currentIndex);
                            videoAdapter.notifyDataSetChanged();
                            // Scrolls after notifyDataSetChanged so the restored position exists
                            // in the adapter.
                            videoPlayerList.scrollToPosition(currentIndex);
                            // Once restored, the stash is emptied, so the next refresh on this tab
                            // loads fresh data.
                            savedVideoList.clear();
                            savedIndex = 0;
                            savedPage = 0;
                        } else {
                            videoAdapter.notifyDataSetChanged();
                            // 加载推荐视频数据
                            loadVideoPage(0, false);
                        }
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        groupLayout = rootView.findViewById(R.id.home_group_rl);
        userDataLayout = rootView.findViewById(R.id.home_userdata);
        // The title bar and the search icon each get the status bar height added to their top
        // margin, so both sit below the status bar.
        LinearLayout titleBar = rootView.findViewById(R.id.home_titlebutton);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + FanApplication.statusBarHeight,layoutParams.rightMargin,layoutParams.bottomMargin);
        titleBar.setLayoutParams(layoutParams);

        ImageView search = rootView.findViewById(R.id.home_search);
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) search.getLayoutParams();
        searchParams.setMargins(searchParams.leftMargin, searchParams.topMargin + FanApplication.statusBarHeight,searchParams.rightMargin,searchParams.bottomMargin);
        search.setLayoutParams(searchParams);

        // headIcon_UserData
        groupButton = rootView.findViewById(R.id.home_group);
        attentButton = rootView.findViewById(R.id.home_group_small);
        headIcon = rootView.findViewById(R.id.home_group_head_icon);
        // ActionButton
        likeButton = rootView.findViewById(R.id.home_like_button);
        replyButton = rootView.findViewById(R.id.home_reply_button);
        commentButton = rootView.findViewById(R.id.home_comment_button);
        // video_UserData
        themeView = rootView.findViewById(R.id.home_theme);

        // All these views share clickListener, which tells them apart by view id.
        groupButton.setOnClickListener(clickListener);
        attentButton.setOnClickListener(clickListener);
        headIcon.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        replyButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        recommendTab.setOnClickListener(clickListener);
        concernTab.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        themeView.setOnClickListener(clickListener);
        // comments, commentAdapter and commentDialog are created only inside this check.
        if (getActivity() != null) {
            // The dialog's window is pinned to the bottom of the screen, full width and as tall as
            // its content.
            commentDialog = new Dialog(getActivity(), R.style.inputdialog);
            commentDialog.setContentView(R.layout.dialog_input);
            commentDialog.getWindow().setGravity(Gravity.BOTTOM);
            commentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentList = commentDialog.findViewById(R.id.dialoginput_list);

            comments = new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean>();
            // The adapter holds comments by reference. Its reply callback stores the tapped
            // comment's position and shows "@" plus the nickname as the hint, so the next send
            // posts a reply to that comment instead of a top-level one.
            commentAdapter = new CommentAdapter(getActivity(), comments, new CommentAdapter.OnReplyListener() {
                @Override
                public void onReply(int position, String nickName) {
                    replyTargetPosition = position; // 设置被回复评论的位置信息
                    ((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setHint("@" + nickName);
                }
            }, true, false);
            // Also read by the scroll listener below to find the last visible item and the item
            // counts.
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            commentList.setLayoutManager(layoutManager);
            commentList.setAdapter(commentAdapter);
            commentList.setNestedScrollingEnabled(true);
            // Any scroll of the comment list drops a pending reply target and restores the default
            // hint.
            commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    resetReplyTarget();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Asks for the next page when more is expected, the last adapter item is
                    // visible and the list holds more items than fit on screen. With 10 comments
                    // held, the request is for page 10 / 10 + 1 = 2.
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (hasMoreComments && layoutManager.getChildCount() > 0 &&
                            lastPosition >= layoutManager.getItemCount() - 1 &&
                            layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        // Cleared before the request so later state changes do not send it again.
                        // The VideoCommentEvent handler sets it again if the returned page is
                        // full.
                        hasMoreComments = false;
                        // 加载更多评论（每页10条）
                        ApiRequests.getVideoComments(videoList.get(currentIndex).getVideoId(),
                                0, 10, comments.size() / 10 + 1, false);
                    }
                }
            });
            // Closing the dialog also drops a pending reply target.
            commentDialog.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetReplyTarget();
                }
            });
        }
        // The player list and its adapter must exist before the first page request, because the
        // HomeVedioEvent handler writes into videoList and notifies the adapter.
        initVideoPlayer();
        // Asks for page 1 of the recommended tab, with the loading overlay.
        loadVideoPage(0, true);
        // Some of the registered actions are sticky broadcasts, which Android delivers right on
        // registration. showMobileDataDialog then returns early if loadVideoPage's dialog is
        // already up.
        registerNetworkReceiver();
        return rootView;
    }

    /**
     * Acts only when a scroll comes to rest. It settles currentIndex, checks the network and
     * rebinds the overlay for the video now shown.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Runs first so that refreshCurrentItem below binds the new index.
                updatePlayingIndex();
                if (getActivity() != null) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // Offers the mobile-data dialog after every settled scroll on mobile data,
                        // for as long as the warning is enabled.
                        if (NetworkUtils.isMobileData(getActivity())) showMobileDataDialog();
                    } else {
                        ToastUtils.showToast(getActivity(),"网络未连接");
                    }
                }
                // refreshCurrentItem reads videoList.get(currentIndex), hence the size check. It
                // also runs when the index did not change, so any settled scroll collapses the
                // overlay and drops the held comments.
                if (videoList!=null&&videoList.size()>0) refreshCurrentItem();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * -1 means a new comment goes to the video. Any other value is an index into comments, and
     * that comment gets the reply. The value is reset on a comment-list scroll, on dismiss, after
     * a successful send and after each settled scroll of the video list.
     */
    private int replyTargetPosition = -1; // 暂存被回复评论的位置信息
    /**
     * Set only by the like gesture on the video and cleared by any LikeVideoEvent, so gestures
     * made during an outstanding request send nothing more. The like button does not look at it.
     */
    private boolean isLikeRequesting = false; // 标志双击点赞请求是否正在进行

    /**
     * Most branches act on videoList.get(currentIndex), the video the overlay is bound to.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_group:
                    // showActionButtons reads the current video's follow state, so the buttons
                    // open only when a video is present.
                    if (videoList != null && videoList.size() > 0) {
                        // 隐藏提示文字“+关注”，显示按钮“点赞”“转发”“评论”“关注”“头像”
                        showActionButtons();
                    }
                    break;
                case R.id.home_search:
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    break;
                case R.id.home_recommendbutton:
                    switchTab(R.id.home_recommendbutton);
                    break;
                case R.id.home_concernbutton:
                    switchTab(R.id.home_concernbutton);
                    break;
                // Sends 0 to unfollow when the author is already followed and 1 otherwise, with
                // the video id as text. The follow flag and icon change only when
                // AttentUserHomeEvent reports success, and the user's own videos are refused with
                // a toast.
                case R.id.home_group_small:
                    // Follow, like and comment need a login. Without one, MainActivity's
                    // openLogin is called instead.
                    if (getActivity() != null && !UserSession.isLoggedIn()) {
                        ((MainActivity) getActivity()).openLogin();
                    } else if (videoList.get(currentIndex).getUserId() == UserSession.getUser().getUserId()) {
                        ToastUtils.showToast(getActivity(), "不能关注自己哦！");
                    } else {
                        // 关注视频发布者/取消关注原关注者
                        ApiRequests.followUserHome(videoList.get(currentIndex).getUserId(),
                                videoList.get(currentIndex).isAttent() ? 0 : 1,
                                String.valueOf(videoList.get(currentIndex).getVideoId()));
                    }
                    break;
                // Sends 0 to remove the like when the video is already liked and 1 otherwise,
                // along with currentIndex. The LikeVideoEvent handler toggles the flag, the count
                // and the icon on success.
                case R.id.home_like_button:
                    if (getActivity() != null && !UserSession.isLoggedIn()) {
                        ((MainActivity) getActivity()).openLogin();
                    } else {
                        // 对视频点赞/取消点赞
                        ApiRequests.likeVideo(videoList.get(currentIndex).getVideoId(),
                                videoList.get(currentIndex).isGood() ? 0 : 1, currentIndex, 0);
                    }
                    break;
                // The avatar and the nickname both open the author's page, passing the user id,
                // the video id and source 2.
                case R.id.home_group_head_icon:
                case R.id.home_name:
                    Intent intent = new Intent(getActivity(), PersonActivity.class);    //进入作者主页
                    intent.putExtra("userId", videoList.get(currentIndex).getUserId());
                    intent.putExtra("videoId", videoList.get(currentIndex).getVideoId());
                    intent.putExtra("source", 2);
                    startActivity(intent);
                    break;
                case R.id.home_theme://topicId大于0时跳转到话题详情页面
                    if (videoList.get(currentIndex).getTopicId() > 0) {
                        Intent topicIntent = new Intent(getActivity(), TopicActivity.class);
                        topicIntent.putExtra("topicId", videoList.get(currentIndex).getTopicId());
                        startActivity(topicIntent);
                    }
                    break;
                // Each open collapses the buttons, shows the dialog with the loading overlay and
                // asks for page 1 of the current video's comments at 10 per page. The
                // VideoCommentEvent handler then fills the list and ends the overlay.
                case R.id.home_comment_button: //弹出评论对话框
                    if (getActivity() != null && !UserSession.isLoggedIn()) {
                        ((MainActivity) getActivity()).openLogin();
                    } else {
                        hideActionButtons(); // 隐藏“点赞”“转发”“评论”“关注”“头像”
                        commentDialog.show();
                        if (getActivity() != null) ((BaseActivity) getActivity()).showLoading(); // 添加加载动画
                        // 获取当前位置视频的评论数据（每页10项，本次返回第1页）
                        ApiRequests.getVideoComments(videoList.get(currentIndex).getVideoId(), 0, 10, 1, false);
                        // The listeners are set again on each open. setOnClickListener replaces
                        // the previous one, so they do not pile up.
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
                                // A reply is sent only when a target is set and still inside
                                // comments. It carries the target's comment id, the text, the
                                // target author's id and the target's position, which
                                // CommentVideoEvent uses to insert the reply locally. Otherwise,
                                // parent id 0, the video author's id and position -1 make a
                                // top-level comment.
                                if (replyTargetPosition != -1 && comments.size() > replyTargetPosition) {
                                    ApiRequests.commentVideo(videoList.get(currentIndex).getVideoId(),
                                            comments.get(replyTargetPosition).getCommentId(),
                                            commentInput.getText().toString(),
                                            comments.get(replyTargetPosition).getUserId(), replyTargetPosition, false);
                                } else {
                                    ApiRequests.commentVideo(videoList.get(currentIndex).getVideoId(), 0,
                                            commentInput.getText().toString(), videoList.get(currentIndex).getUserId(), -1, false);
                                }
                            }
                        });
                    }
                    break;
                // Collapses the buttons and opens the share dialog for the current video, with 1
                // as its second argument.
                case R.id.home_reply_button: //分享当前视频
                    // 隐藏“点赞”“转发”“评论”“关注”“头像”，显示提示文字“+关注”
                    hideActionButtons();
                    // 直接分享该播放页面内视频
                    ShareVideoDialog shareVideoDialog = ShareVideoDialog.newInstance(videoList.get(currentIndex),1);
                    shareVideoDialog.show(getActivity().getSupportFragmentManager(), "share");
                    break;
            }
        }
    };

    /**
     * Reacts to Wi-Fi and connectivity changes. With a pending retry on the recommended tab,
     * returning Wi-Fi hides the error view and asks for page 1 of type 0; a mobile connection
     * shows the tip dialog instead. Without a pending retry, only the mobile-data check runs.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pendingRetry && !isConcernTab) {
                if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (NetworkUtils.isWifi(getActivity())) {
                        // Cleared before the request so later broadcasts do not repeat it.
                        pendingRetry = false;
                        rootView.findViewById(R.id.home_net_error_rl).setVisibility(View.GONE);
                        ((BaseActivity) getActivity()).showLoading();
                        isLoading = true;
                        // Sent directly, without going through loadVideoPage and its dialog; this
                        // path is reached only on Wi-Fi.
                        ApiRequests.getHomeVideos(0, 1, 10);
                    } else if (NetworkUtils.isMobileData(getActivity())) showMobileDataDialog();
                }
            } else {
                if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (NetworkUtils.isMobileData(getActivity())) showMobileDataDialog();
                }
            }
        }
    };

    /**
     * Registers for five actions covering Wi-Fi state, Wi-Fi network state, supplicant changes and
     * general connectivity; the receiver runs for any of them.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        if (getActivity() != null) getActivity().registerReceiver(networkReceiver, filter);
    }

    /**
     * Pairs with registerNetworkReceiver and is called from onDestroyView.
     */
    private void unregisterNetworkReceiver() {
        if (getActivity() != null) getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * Shows the tip dialog unless the warning is turned off or one of the two mobile-data dialogs
     * is already up, building a new dialog on each call. Continue turns the warning off for good,
     * sets NormalActivity.wifiPlayCount to 0 and lifts the user pause on the adapter. Cancel sets
     * wifiPlayCount to 1 and pauses but leaves the warning on, so the dialog comes back after the
     * next settled scroll or broadcast.
     */
    private void showMobileDataDialog() {
        //未选择继续播放且没有流量提示弹窗显示时弹出
        if (mobileDataWarningEnabled) {
            if (mobileDataTipDialog!=null&&mobileDataTipDialog.isShowing()) return;
            if (mobileDataDialog!=null&&mobileDataDialog.isShowing()) return;
            mobileDataTipDialog = new Dialog(getActivity(), R.style.DialogStyle);
            // Neither the back key nor an outside tap closes it, so one of the two buttons must be
            // chosen.
            mobileDataTipDialog.setCancelable(false);
            mobileDataTipDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_title_2buttons, null);
            mobileDataTipDialog.setContentView(view);
            TextView title = view.findViewById(R.id.dialog_title);
            title.setText("当前为移动数据流量，是否继续播放");
            Button confirm = view.findViewById(R.id.dialog_confirm);
            confirm.setText("继续");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileDataTipDialog.dismiss();
                    mobileDataWarningEnabled = false;
                    NormalActivity.wifiPlayCount = 0;
                    if (videoAdapter != null) {
                        videoAdapter.setPausedByUser(false);
                    }
                }
            });
            view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileDataTipDialog.dismiss();
                    NormalActivity.wifiPlayCount = 1;
                    if (videoAdapter != null) {
                        videoAdapter.setPausedByUser(true);
                    }
                }
            });
            mobileDataTipDialog.show();
        }
    }

    /**
     * A vertical LinearLayoutManager with a PagerSnapHelper makes each fling settle on a whole
     * item, so updatePlayingIndex can take the last completely visible item as the video shown.
     * Change animations are turned off, so notifyItemChanged rebinds an item in place without a
     * cross-fade.
     */
    private void initVideoPlayer() {
        videoPlayerList = rootView.findViewById(R.id.home_player);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoPlayerList.setLayoutManager(layoutManager);
        videoPlayerList.setHasFixedSize(true);
        ((DefaultItemAnimator) videoPlayerList.getItemAnimator()).setSupportsChangeAnimations(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoPlayerList);
        // The same list object goes to the adapter, so every clear or addAll in this class must be
        // followed by a notify call on videoAdapter.
        videoList = VideoListManager.getInstance().resetVideos();
        videoAdapter = new HomeVideoAdapter(getActivity(), videoList);
        videoPlayerList.setAdapter(videoAdapter);
        videoPlayerList.addOnScrollListener(scrollListener);
        // A plain tap collapses the action buttons when they are open and otherwise toggles
        // playback. A like gesture from a logged-in user always plays the animation. It sends a
        // like only when the current video is not liked yet and no like request is outstanding, so
        // it never removes a like.
        videoAdapter.setActionListener((isLikeAction, video, rawX, rawY) -> {
            if (!isLikeAction) {
                if (commentButton.getVisibility() == View.VISIBLE) {
                    hideActionButtons();
                } else {
                    videoAdapter.togglePlayback();
                }
            } else if (UserSession.isLoggedIn()) {
                playLikeAnimation(rawX, rawY);
                if (videoList != null && videoList.size() > 0
                        && !videoList.get(currentIndex).isGood() && !isLikeRequesting) {
                    isLikeRequesting = true;
                    ApiRequests.likeVideo(videoList.get(currentIndex).getVideoId(),1, currentIndex,0);
                }
            }
        });
    }

    /**
     * Takes the last completely visible item as the current one; while items are only partly in
     * view this is -1 and nothing changes. Reaching the last item asks for the next page: with 10
     * items, index 9 gives 9 + 1 >= 10. An empty list (index -1, count 0) passes this check too.
     */
    private void updatePlayingIndex() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) videoPlayerList.getLayoutManager();
        int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();
        if (videoAdapter != null && lastVisibleIndex + 1 >= videoAdapter.getItemCount()) {
            loadMoreVideos();
        }
        // On a new index, playback stops first, and then the new holder is looked up and selected.
        if (videoAdapter != null && lastVisibleIndex >= 0 && currentIndex != lastVisibleIndex) {
            videoAdapter.stopPlayback(); // 停止当前播放
            currentIndex = lastVisibleIndex;
            // findViewWithTag finds the item only if the adapter tagged its view with its position
            // as an Integer. When nothing is found, currentIndex still moves but no holder is
            // selected.
            View itemView = videoPlayerList.findViewWithTag(currentIndex);
            if (itemView != null) {
                HomeVideoAdapter.VideoViewHolder newViewHolder = (HomeVideoAdapter.VideoViewHolder)
                        videoPlayerList.getChildViewHolder(itemView);
                videoAdapter.setCurrentHolder(newViewHolder); // 更新当前持有者
                videoAdapter.selectPosition(lastVisibleIndex); // 选中新位置
            }
        }
    }

    /**
     * Asks for the next page of the current tab unless a request is outstanding.
     */
    private void loadMoreVideos() {
        if (!isLoading) {
            if (isConcernTab) {
                // The followed tab stops at the total page count from its last response; the
                // recommended tab has no such limit.
                if (currentPage != totalPage) {
                    isLoading = true;
                    ApiRequests.getHomeVideos(1, currentPage + 1, 10);
                }
            } else {
                isLoading = true;
                ApiRequests.getHomeVideos(0, currentPage + 1, 10);
            }
        }
    }

    /**
     * Rebinds the overlay and avatar to the current video, collapses the buttons and drops the
     * reply target and the held comments. The dialog therefore shows nothing until a new comment
     * request for this video returns.
     */
    private void refreshCurrentItem() {
        bindVideoInfo(videoList.get(currentIndex)); // 绑定当前视频信息
        hideActionButtons();
        resetReplyTarget();
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        // The avatar request is sized to headIcon's current width and height.
        RequestOptions requestOptions = ImageOptions.portraitOptions()
                .override(headIcon.getWidth(), headIcon.getHeight());
        if (getActivity() != null) {
            Glide.with(getActivity()).load(videoList.get(currentIndex).getHeadUrl())
                    .apply(requestOptions).into(headIcon);
        }
    }

    /**
     * Asks for page 1 at 10 per page, where type 0 is the recommended tab and 1 the followed tab,
     * and showLoading adds the activity's loading overlay. When offline, the spinner stops and the
     * error view appears with a retry button. When online but not on Wi-Fi with the warning on,
     * the request waits for the user's answer in a dialog.
     */
    private void loadVideoPage(int type, boolean showLoading) {
        if (getActivity() != null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                rootView.findViewById(R.id.home_net_error_rl).setVisibility(View.GONE);
                // Tests !isWifi, so any connection other than Wi-Fi counts here, not only mobile
                // data.
                if (mobileDataWarningEnabled && !NetworkUtils.isWifi(getActivity())) {
                    // 创建流量提示对话框
                    mobileDataDialog = new Dialog(getActivity(), R.style.DialogStyle);
                    mobileDataDialog.setCancelable(false);
                    mobileDataDialog.setCanceledOnTouchOutside(false);
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_title_2buttons, null);
                    mobileDataDialog.setContentView(dialogView);
                    ((TextView)dialogView.findViewById(R.id.dialog_title)).setText("当前为移动数据流量，是否继续播放");
                    Button confirmButton = dialogView.findViewById(R.id.dialog_confirm);
                    confirmButton.setText("继续");
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobileDataWarningEnabled = false;
                        NormalActivity.wifiPlayCount=0;
                        mobileDataDialog.dismiss();
                        // Both branches send the same request; a slow network only adds a toast.
                        if (NetworkUtils.isNetworkSlow(getActivity())) {
                            ToastUtils.showToast(getActivity(),"当前网络环境差");
                            if (showLoading) {
                                ((BaseActivity) getActivity()).showLoading(); // 添加加载动画
                            }
                            isLoading = true;
                            ApiRequests.getHomeVideos(type, 1, 10);
                        } else {
                            if (showLoading) {
                                ((BaseActivity) getActivity()).showLoading(); // 添加加载动画
                            }
                            isLoading = true;
                            // 请求第一页视频（每页10条）
                            ApiRequests.getHomeVideos(type, 1, 10);
                        }
                    }
                });
                    // Declining leaves the list as it is, marks a pending retry for the network
                    // receiver and stops the swipe spinner. The receiver retries only on the
                    // recommended tab.
                    dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileDataDialog.dismiss();
                            pendingRetry = true;
                            NormalActivity.wifiPlayCount = 1;
                            refreshLayout.setRefreshing(false); // 关闭Swipe动画
                        }
                    });
                    // 关闭已显示的流量提示弹窗
                    if (mobileDataTipDialog!=null&&mobileDataTipDialog.isShowing()) mobileDataTipDialog.dismiss();
                    mobileDataDialog.show();
                } else {
                    if (NetworkUtils.isNetworkSlow(getActivity())) {
                        ToastUtils.showToast(getActivity(),"当前网络环境差");
                        if (showLoading) {
                            ((BaseActivity) getActivity()).showLoading(); // 添加加载动画
                        }
                        isLoading = true;
                        ApiRequests.getHomeVideos(type, 1, 10);
                    } else {
                        if (showLoading) {
                            ((BaseActivity) getActivity()).showLoading(); // 添加加载动画
                        }
                        isLoading = true;
                        // 请求第一页视频（每页10条）
                        ApiRequests.getHomeVideos(type, 1, 10);
                    }
                }
            } else {
                refreshLayout.setRefreshing(false);
                rootView.findViewById(R.id.home_net_error_rl).setVisibility(View.VISIBLE);
                // The retry listener is set anew on each offline call. It reloads whichever tab is
                // current and does nothing while a request is outstanding.
                rootView.findViewById(R.id.home_net_error_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLoading) loadVideoPage(isConcernTab ? 1 : 0, true);
                    }
                });
            }
        }
    }

    /**
     * Fills the overlay from one video. An empty description, place or topic hides its view
     * (GONE), while an empty music name keeps its space (INVISIBLE). Counts above 9999 are shown
     * in units of ten thousand by integer division with the 万 suffix, so 12345 shows as 1万 and
     * 9999 shows as 9999. The like icon follows isGood, and focus ends on the music label.
     */
    private void bindVideoInfo(HomeVedioBean.SubHomeVedioBean.PreductionBean video) {
        TextView nickname = rootView.findViewById(R.id.home_name);
        nickname.setText(video.getNickName());
        nickname.setOnClickListener(clickListener);
        TextView description = rootView.findViewById(R.id.home_sign);
        if (TextUtils.isEmpty(video.getContent())) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(video.getContent());
        }
        TextView location = rootView.findViewById(R.id.home_local);
        if (TextUtils.isEmpty(video.getPlace())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(video.getPlace());
        }
        if (TextUtils.isEmpty(video.getTopicTitle())) {
            themeView.setVisibility(View.GONE);
        } else {
            themeView.setVisibility(View.VISIBLE);
            themeView.setText(video.getTopicTitle());
        }
        ((TextView) rootView.findViewById(R.id.home_like)).setText(video.getGoodNum() > 9999 ?
                "获赞" + video.getGoodNum() / 10000 + "万" : "获赞" + video.getGoodNum());
        ((TextView) rootView.findViewById(R.id.home_comment)).setText(video.getCommentNum() > 9999 ?
                "评论" + video.getCommentNum() / 10000 + "万" : "评论" + video.getCommentNum());
        ((TextView) rootView.findViewById(R.id.home_relay)).setText(video.getShareNum() > 9999 ?
                "转发" + video.getShareNum() / 10000 + "万" : "转发" + video.getShareNum());
        if (video.isGood()) {
            likeButton.setImageResource(R.mipmap.mainpage_group_like_red);
        } else {
            likeButton.setImageResource(R.mipmap.mainpage_group_like);
        }
        TextView musicName = rootView.findViewById(R.id.home_music);
        if (TextUtils.isEmpty(video.getMusicName())) {
            musicName.setVisibility(View.INVISIBLE);
        } else {
            musicName.setVisibility(View.VISIBLE);
            // The music name is repeated eight times, with wide gaps between the copies.
            String music = video.getMusicName();
            musicName.setText(music + "                    " + music + "                    " +
                    music +"                    " + music + "                    " +
                    music +"                    " + music + "                    " +
                    music +"                    " + music);
        }
        rootView.findViewById(R.id.home_music).requestFocus();
    }

    /**
     * Undoes the registrations made in onCreateView and stops playback; a new onCreateView
     * registers both again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (videoAdapter != null) {
            videoAdapter.stopPlayback();
        }
        unregisterNetworkReceiver();
    }

    /**
     * Runs for every home-video response, without the homeVisible check and whatever the tab.
     * Loading, the spinner and isLoading are cleared before any other check, so even a response
     * without a page unblocks later requests.
     */
    @Subscribe
    public void onEvent(HomeVedioEvent event) {
        //加载框界面消除
        if (getActivity() != null) ((BaseActivity) getActivity()).dismissLoading();
        // Hidden for every response and shown again only for an empty first page.
        rootView.findViewById(R.id.home_empty_ll).setVisibility(View.GONE);
        // 停止正在刷新的动画，页面显示
        isLoading = false;
        refreshLayout.setRefreshing(false);
        if (event.getHomeVedioBean().getPage() == null || event.getHomeVedioBean().getPage().getList() == null) return;
        // A successful first page with no items shows the empty view and hides the overlay.
        if (event.isRight() && event.getHomeVedioBean().getPage().getCurrPage() == 1 && event.getHomeVedioBean().getPage().getList().size() <= 0) {
            // 数据请求成功，但视频列表为空
            rootView.findViewById(R.id.home_empty_ll).setVisibility(View.VISIBLE);
            userDataLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
        } else {
            // 显示视频信息
            userDataLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.VISIBLE);
            // 加载的是第一页
            if (event.getHomeVedioBean().getPage().getCurrPage() == 1) {
                // Page 1 replaces the whole list, also a restored one that held later pages, and
                // binds the first video at once. Later pages only append.
                videoList.clear();
                currentPage = 0;
                currentIndex = 0;
                videoAdapter.setCurrentPosition(0);
                videoAdapter.notifyDataSetChanged();
                videoPlayerList.scrollToPosition(0);
                // Binds the first video's info and avatar right away.
                if (event.getHomeVedioBean().getPage().getList().size() > 0) {
                    // 绑定第一个视频的信息
                    HomeVedioBean.SubHomeVedioBean.PreductionBean newVideo = event.getHomeVedioBean().getPage().getList().get(0);
                    bindVideoInfo(newVideo);
                    // 加载作者头像
                    RequestOptions requestOptions = ImageOptions.portraitOptions()
                            .override(headIcon.getWidth(), headIcon.getHeight());
                    Glide.with(getActivity()).load(newVideo.getHeadUrl())
                            .apply(requestOptions).into(headIcon);
                }
            }
            // Only a page newer than currentPage is appended. Page 1 has set currentPage to 0 above,
            // so it is accepted. The insert range below assumes the page went onto the end: 10
            // held plus 10 new gives start 10 and count 10.
            if (event.getHomeVedioBean().getPage().getCurrPage() > currentPage) {
                videoList.addAll(event.getHomeVedioBean().getPage().getList());
            }
            // currentPage follows the page just received, whether or not it was appended.
            currentPage = event.getHomeVedioBean().getPage().getCurrPage();
            // Only followed-tab responses set totalPage, which loadMoreVideos uses as that tab's
            // end.
            if (isConcernTab) totalPage = event.getHomeVedioBean().getPage().getTotalPage();
            // 更新适配器数据（渐进式刷新）
            videoAdapter.notifyItemRangeInserted(videoList.size() - event.getHomeVedioBean().getPage().getList().size(),
                    event.getHomeVedioBean().getPage().getList().size());
        }
    }

    /**
     * Priority 2 puts this ahead of lower-priority subscribers of the same event in the same
     * thread mode, and the work happens only while MainActivity's homeVisible is set. The server's
     * total replaces the video's comment count, and both count labels show it.
     */
    @Subscribe(priority = 2)
    public void onEvent(VideoCommentEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            // 结束评论对话框的动画加载
            ((BaseActivity) getActivity()).dismissLoading();
            ((TextView) commentDialog.findViewById(R.id.dialoginput_num)).setText(event.getVideoCommentBean()
                    .getPage().getTotalCount() + "条评论");
            videoList.get(currentIndex).setCommentNum(event.getVideoCommentBean().getPage().getTotalCount()); // 设置服务器最新评论条目数
            ((TextView) rootView.findViewById(R.id.home_comment)).setText(videoList.get(currentIndex).getCommentNum() > 9999 ?
                    "评论" + videoList.get(currentIndex).getCommentNum() / 10000 + "万" :
                    "评论" + videoList.get(currentIndex).getCommentNum()); // 更新视频评论条目数
            if (event.getVideoCommentBean().getPage().getCurrPage() == 1) {
                comments.clear(); // 请求到第一页时重置评论列表
            }
            // Pages already held are ignored: with 20 comments held, 20 / 10 = 2, so only page 3 or
            // later is appended, and a repeated page 2 changes nothing but the count labels. With
            // 21 or 19 held after a comment was sent or deleted, the page asked for next
            // (size / 10 + 1) is still taken. Page 1 has just cleared the list above.
            if (event.getVideoCommentBean().getPage().getCurrPage() > commentAdapter.getDataCount() / 10) {
                // A page of 10 or more means more may follow, so hasMoreComments is set and a
                // fresh footer is installed whose retry asks for size / 10 + 1. A short page
                // removes the footer if one is present, so with 7 comments on page 2 nothing more
                // is asked for.
                if (event.getVideoCommentBean().getPage().getList().size() >= 10) { // 满一页时可能还有更多评论
                    hasMoreComments = true;
                    loadMoreFooter = new LoadMoreView(getActivity()); // 创建新加载视图
                    loadMoreFooter.setErrorClickListener(new LoadMoreView.OnErrorClickListener() { // 点击重试
                        @Override
                        public void onRetry() {
                            loadMoreFooter.showLoading();
                            // 重试加载更多评论（每页10条）
                            ApiRequests.getVideoComments(videoList.get(currentIndex).getVideoId(),
                                    0, 10, comments.size() / 10 + 1, false);
                        }
                    });
                    commentAdapter.setFooterView(loadMoreFooter); // 添加加载更多脚部
                } else if (commentAdapter.getLoadMoreCount() > 0) {
                    commentAdapter.clearExtraViews();
                }
                // Appended after the footer is sorted out; the notifyDataSetChanged below covers
                // both.
                comments.addAll(event.getVideoCommentBean().getPage().getList());
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces, rather than appends to, the replies of the comment at the event's position and
     * marks that comment expanded. A position that no longer fits comments is ignored.
     */
    @Subscribe(priority = 2)
    public void onEvent(VideoCommentSubEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            ((BaseActivity) getActivity()).dismissLoading();
            if (comments.size() > event.getPosition()) {
                if (comments.get(event.getPosition()).getSonList() == null) {
                    comments.get(event.getPosition()).setSonList(
                            new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>());
                }
                comments.get(event.getPosition()).getSonList().clear();
                comments.get(event.getPosition()).getSonList().addAll(event.getVideoCommentBean().getPage().getList());
                comments.get(event.getPosition()).setExpand(true);
                commentAdapter.notifyItemChanged(event.getPosition());
            }
        }
    }

    /**
     * isLikeRequesting is cleared before the visibility check, so a response that arrives while
     * home is hidden still frees the like gesture. On success, the flag and count of
     * videoList.get(currentIndex) are flipped from whatever isGood holds, not read from the event.
     * Failures show a toast, except code 30000, which stays silent.
     */
    @Subscribe(priority = 2)
    public void onEvent(LikeVideoEvent event) {
        isLikeRequesting = false;
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            if (event.getCode() == 0 && event.getResult() == 1) {
                if (videoList.get(currentIndex).isGood()) {
                    videoList.get(currentIndex).setGoodNum(videoList.get(currentIndex).getGoodNum() - 1);
                    videoList.get(currentIndex).setGood(false);
                    likeButton.setImageResource(R.mipmap.mainpage_group_like);
                    ToastUtils.showToast(getActivity(), "取消点赞");
                } else {
                    videoList.get(currentIndex).setGoodNum(videoList.get(currentIndex).getGoodNum() + 1);
                    videoList.get(currentIndex).setGood(true);
                    likeButton.setImageResource(R.mipmap.mainpage_group_like_red);
                    ToastUtils.showToast(getActivity(), "点赞成功");
                }
                ((TextView) rootView.findViewById(R.id.home_like)).setText(videoList.get(currentIndex).getGoodNum() > 9999?
                        "获赞" + videoList.get(currentIndex).getGoodNum() / 10000 + "万" :
                        "获赞" + videoList.get(currentIndex).getGoodNum());
            } else if (event.getCode() != 30000) {
                ToastUtils.showToast(getActivity(), "提交失败");
            }
        }
    }

    /**
     * On success, the adapter marks the comment at the event's position as liked, if that position
     * still exists.
     */
    @Subscribe(priority = 2)
    public void onEvent(LikeCommentEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            ((BaseActivity) getActivity()).dismissLoading();
            if (event.getCode() == 0 && event.getResult() == 1) {
                if (commentAdapter.getDataCount() > event.getPosition()) {
                    commentAdapter.onCommentLiked(event.getPosition());
                }
            } else if (event.getCode() != 30000) {
                ToastUtils.showToast(getActivity(), "提交失败");
            }
        }
    }

    /**
     * On success, the input and the reply target are reset, and the video's comment count rises by
     * one for a reply as well as for a new comment. A reply goes to the front of its parent's
     * reply list and raises the parent's reply count. A new comment goes to the top of comments,
     * the dialog label rises by one and the list scrolls up.
     */
    @Subscribe(priority = 2)
    public void onEvent(CommentVideoEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            ((BaseActivity) getActivity()).dismissLoading();
            if (event.getCode() == 0 && event.getResult() == 1) {
                ((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setText(""); // 清空输入框内容
                resetReplyTarget(); // 重置回复目标位置信息和输入框提示文字
                videoList.get(currentIndex).setCommentNum(videoList.get(currentIndex).getCommentNum() + 1);
                ((TextView) rootView.findViewById(R.id.home_comment)).setText(videoList.get(currentIndex).getCommentNum() > 9999 ?
                        "评论" + videoList.get(currentIndex).getCommentNum() / 10000 + "万" :
                        "评论" + videoList.get(currentIndex).getCommentNum());
                UserBean userBean = UserSession.getUser();
                // Uses the position carried by the event, since resetReplyTarget has already
                // cleared replyTargetPosition. A position outside comments falls back to the
                // top-level path.
                if (event.getCommentToCommentPosition() != -1 && comments.size() > event.getCommentToCommentPosition()) {
                    if (comments.get(event.getCommentToCommentPosition()).getSonList() == null) {
                        comments.get(event.getCommentToCommentPosition()).setSonList(new ArrayList<>());
                    }
                    VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean son =
                            (new VideoCommentBean(event.getCode())).new PageVideoCommentBean().new ListVideoCommentBean
                                    (comments.get(event.getCommentToCommentPosition()).getSonNum() + 1).new SubVideoCommentBean(
                                    event.getContent(), userBean.getNickName(), userBean.getUserId(),
                                    comments.get(event.getCommentToCommentPosition()).getNickName(),
                                    comments.get(event.getCommentToCommentPosition()).getUserId());
                    // 在本地插入新回复
                    comments.get(event.getCommentToCommentPosition()).getSonList().add(0, son);
                    comments.get(event.getCommentToCommentPosition()).setSonNum(
                            comments.get(event.getCommentToCommentPosition()).getSonNum() + 1); // 子评论数加1
                    commentAdapter.notifyItemChanged(event.getCommentToCommentPosition());
                } else {
                    // Built with the comment id from the event, the current time as text and the
                    // user's avatar, nickname and id.
                    VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean newComment =
                            (new VideoCommentBean(event.getCode())).new PageVideoCommentBean().new ListVideoCommentBean
                                    (event.getCommentId(), event.getContent(), Calendar.getInstance().getTime().toString(), 0,
                                            false, userBean.getHeadUrl(), userBean.getNickName(), 0,
                                            new ArrayList<>(), userBean.getUserId(), videoList.get(currentIndex).getVideoId(), 0);
                    // 在本地插入新评论
                    comments.add(0, newComment);
                    commentAdapter.notifyDataSetChanged();
                    // 评论总数加1
                    TextView commentNum = commentDialog.findViewById(R.id.dialoginput_num);
                    // Parses the label set by VideoCommentEvent: "25条评论" loses its suffix, parses
                    // to 25 and becomes "26条评论". The label must hold digits followed by that
                    // suffix, or Integer.valueOf throws.
                    commentNum.setText(Integer.valueOf(commentNum.getText().toString().replace("条评论",
                            "")) + 1 + "条评论");
                    // Scrolls to the top, where the new comment was inserted.
                    commentList.smoothScrollToPosition(0);
                }
                ToastUtils.showToast(getActivity(), "评论成功");
            }
        }
    }

    /**
     * On success, the video's comment count and the dialog label each drop by one, with the label
     * parsed as in CommentVideoEvent. The row is then removed from the adapter and from comments.
     * Failures other than code 30000 show a toast.
     */
    @Subscribe(priority = 2)
    public void onEvent(DeleteCommentEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            ((BaseActivity) getActivity()).dismissLoading();
            if (event.getCode() == 0 && event.getResult() == 1) {
                // A swipe to another video may have emptied the list meanwhile; then the comment
                // and its count are no longer shown here.
                if (comments.size() <= event.getPosition()) return;
                videoList.get(currentIndex).setCommentNum(videoList.get(currentIndex).getCommentNum() - 1);
                ((TextView) rootView.findViewById(R.id.home_comment)).setText(videoList.get(currentIndex).getCommentNum() > 9999 ?
                        "评论" + videoList.get(currentIndex).getCommentNum() / 10000 + "万" :
                        "评论" + videoList.get(currentIndex).getCommentNum());
                TextView commentNum = commentDialog.findViewById(R.id.dialoginput_num);
                commentNum.setText(Integer.valueOf(commentNum.getText().toString().replace("条评论",
                        "")) - 1 + "条评论");
                commentAdapter.notifyItemRemoved(event.getPosition());
                comments.remove(event.getPosition());
            } else if (event.getCode() != 30000) {
                ToastUtils.showToast(getActivity(), "删除失败");
            }
        }
    }

    /**
     * On success, shows an acknowledgement dialog; failures other than code 30000 show a toast.
     */
    @Subscribe(priority = 2)
    public void onEvent(IgnoreVideoEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            if (event.getCode() == 0 && event.getResult() == 1) {
                new AlertDialog.Builder(getActivity()).setTitle("不感兴趣")
                        .setMessage("操作成功，我们将屏蔽或减少该类视频的推送。")
                        .setNeutralButton("朕知道了", null).show();
            } else if (event.getCode() != 30000) {
                ToastUtils.showToast(getActivity(), "提交失败");
            }
        }
    }

    /**
     * Runs for every share response, without the homeVisible check. Success shows a toast and
     * stores the server's share count on the current video; any other result or code shows the
     * event's message.
     */
    @Subscribe
    public void onEvent(ShareVideoEvent event) {
        if (event.getResult() == 1 && event.getCode() == 0) {
            ToastUtils.showToast(getActivity(), "分享成功");
        }
        if (event.getResult() != 1) {
            ToastUtils.showToast(getActivity(), event.getMsg());
        } else if (event.getCode() != 0) {
            ToastUtils.showToast(getActivity(), event.getMsg());
        } else {
            // 成功分享视频
            videoList.get(currentIndex).setShareNum(event.getShareNum());
            ((TextView) rootView.findViewById(R.id.home_relay)).setText(videoList.get(currentIndex).getShareNum() > 9999 ?
                    "转发" + videoList.get(currentIndex).getShareNum() / 10000 + "万" :
                    "转发" + videoList.get(currentIndex).getShareNum());
        }
    }

    /**
     * On success, flips the current video's follow flag and icon; other videos by the same author
     * keep their flag.
     */
    @Subscribe(priority = 2)
    public void onEvent(AttentUserHomeEvent event) {
        if (getActivity() == null || ((MainActivity) getActivity()).homeVisible) {
            if (event.getResult() == 1 && event.getCode() == 0) {
                if (videoList.get(currentIndex).isAttent()) {
                    videoList.get(currentIndex).setAttent(false);
                    attentButton.setImageResource(R.mipmap.mainpage_group_small);
                    ToastUtils.showToast(getActivity(), "取消关注成功");
                } else {
                    videoList.get(currentIndex).setAttent(true);
                    attentButton.setImageResource(R.mipmap.mainpage_group_concern);
                    ToastUtils.showToast(getActivity(), "关注成功");
                }
            }
        }
    }

    /**
     * Public entry point for a tab change by view id; other ids do nothing. The recommended tab is
     * restored only from the followed tab and only with no request outstanding. The followed tab
     * needs a login, stashes a non-empty recommended list with its page and index, resets
     * everything shown and asks for its own page 1.
     */
    public void switchTab(int resourceId) {
        switch (resourceId) {
            case R.id.home_recommendbutton:
                if (!isLoading && isConcernTab) {
                    isConcernTab = false;
                    // Text size 20 marks the active tab and 16 the other one.
                    recommendTab.setTextSize(20);
                    concernTab.setTextSize(16);

                    //重置视频数据
                    videoList.clear();
                    currentIndex = 0;
                    currentPage = 0;
                    videoAdapter.setCurrentPosition(0);
                    // 恢复推荐页的数据
                    if (savedVideoList.size() > 0) {
                        videoList.addAll(savedVideoList);
                        currentPage = savedPage;
                        currentIndex = savedIndex;
                        videoAdapter.setCurrentPosition(currentIndex);
                        videoAdapter.notifyDataSetChanged();
                        // 滚动位置到保存的视频索引
                        videoPlayerList.scrollToPosition(currentIndex);
                        savedVideoList.clear();
                        savedIndex = 0;
                        savedPage = 0;

                        rootView.findViewById(R.id.home_empty_ll).setVisibility(View.GONE);
                        userDataLayout.setVisibility(View.VISIBLE);
                        groupLayout.setVisibility(View.VISIBLE);
                        HomeVedioBean.SubHomeVedioBean.PreductionBean resumeVideo = videoList.get(currentIndex);
                        bindVideoInfo(resumeVideo);
                        // 加载作者头像
                        RequestOptions requestOptions = ImageOptions.portraitOptions()
                                .override(headIcon.getWidth(), headIcon.getHeight());
                        Glide.with(getActivity()).load(resumeVideo.getHeadUrl())
                                .apply(requestOptions).into(headIcon);

                        rootView.findViewById(R.id.home_net_error_rl).setVisibility(View.GONE);
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.showToast(getActivity(),"网络未连接");
                        }
                    } else {
                        // With nothing stashed, page 1 of type 0 is requested with the loading
                        // overlay.
                        videoAdapter.notifyDataSetChanged();
                        // 加载推荐视频数据
                        loadVideoPage(0, true);
                    }
                }
                break;
            case R.id.home_concernbutton:
                // The follow tab needs a login. Without one, MainActivity's openLogin is called
                // instead.
                if (getActivity() != null && !UserSession.isLoggedIn()) {
                    ((MainActivity) getActivity()).openLogin();
                } else if (!isLoading && !isConcernTab) {
                    isConcernTab = true;
                    recommendTab.setTextSize(16);
                    concernTab.setTextSize(20);
                    // 保存推荐页数据
                    if (videoList.size() > 0) {
                        savedVideoList.clear();
                        savedVideoList.addAll(videoList);
                        savedPage = currentPage;
                        savedIndex = currentIndex;
                    }
                    //video
                    videoList.clear();
                    currentIndex = 0;
                    currentPage = 0;
                    // The followed tab's page limit is reset along with the page and the index.
                    totalPage = 0;
                    // 停止当前播放
                    videoAdapter.stopPlayback();
                    //headIcon_UserData
                    TextView name = rootView.findViewById(R.id.home_name);
                    name.setText("");
                    name.setOnClickListener(clickListener);
                    ((TextView)rootView.findViewById(R.id.home_sign)).setText("");
                    ((TextView)rootView.findViewById(R.id.home_local)).setText("");
                    ((TextView)rootView.findViewById(R.id.home_like)).setText("获赞");
                    ((TextView)rootView.findViewById(R.id.home_comment)).setText("评论");
                    ((TextView)rootView.findViewById(R.id.home_relay)).setText("转发");
                    likeButton.setImageResource(R.mipmap.mainpage_group_like);
                    //video_UserData
                    rootView.findViewById(R.id.home_music).setVisibility(View.INVISIBLE);
                    // ActionButton
                    hideActionButtons();
                    //comment
                    resetReplyTarget();
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                    videoAdapter.setCurrentPosition(0);
                    videoAdapter.notifyDataSetChanged();
                    // 加载关注视频数据，参数1代表关注页面
                    loadVideoPage(1, true);
                    // loadVideoPage already shows the error view when offline; the toast adds a
                    // second notice.
                    if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.showToast(getActivity(),"网络未连接");
                    }
                }
                break;
            default:
                break;
        }
    }

    // 重置回复目标状态
    private void resetReplyTarget() {
        // -1 marks a top-level comment. The hint is reset only when the comment dialog exists.
        replyTargetPosition = -1;
        if (commentDialog != null) {
            EditText input = commentDialog.findViewById(R.id.dialoginput_commention);
            input.setHint("写评论");
        }
    }

    /**
     * Shows the action buttons in place of the group button, with the follow icon taken from the
     * current video, so videoList must not be empty.
     */
    private void showActionButtons() {
        likeButton.setVisibility(View.VISIBLE);
        replyButton.setVisibility(View.VISIBLE);
        commentButton.setVisibility(View.VISIBLE);
        headIcon.setVisibility(View.VISIBLE);
        attentButton.setVisibility(View.VISIBLE);
        groupButton.setVisibility(View.GONE);

        if (videoList.get(currentIndex).isAttent()) {
            attentButton.setImageResource(R.mipmap.mainpage_group_concern);
        } else {
            attentButton.setImageResource(R.mipmap.mainpage_group_small);
        }
    }

    /**
     * Collapses back to the group button. commentButton's visibility is what the tap handler
     * checks to tell whether the buttons are open.
     */
    private void hideActionButtons() {
        likeButton.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        attentButton.setVisibility(View.GONE);
        headIcon.setVisibility(View.GONE);
        groupButton.setImageResource(R.mipmap.mainpage_group);
        groupButton.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the event's state onto every item with a matching video id. Id 0 and lists of 1000 or
     * more items are skipped. Flags are copied only when they are not null and counts only when
     * they are above 0, so this event cannot set a count to 0. When a match is the current video,
     * the overlay is rebound.
     */
    @Subscribe
    public void onEvent(UpdateUserDataEvent event) {
        if (event.getVideoId() != 0 && videoList != null && videoList.size() < 1000) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getVideoId() == event.getVideoId()) {
                    if (event.isAttent() != null) {
                        videoList.get(i).setAttent(event.isAttent());
                    }
                    if (event.isGood() != null) {
                        videoList.get(i).setGood(event.isGood());
                    }
                    if (event.getCommentNum() > 0) {
                        videoList.get(i).setCommentNum(event.getCommentNum());
                    }
                    if (event.getGoodNum() > 0) {
                        videoList.get(i).setGoodNum(event.getGoodNum());
                    }
                    if (event.getShareNum() > 0) {
                        videoList.get(i).setShareNum(event.getShareNum());
                    }
                    if (currentIndex == i) {
                        bindVideoInfo(videoList.get(currentIndex));
                    }
                }
            }
        }
    }

    /**
     * Candidate values for the randomly chosen animator in playLikeAnimation.
     */
    float[] swayAngles = {-30f, -20f, 0f, 20f, 30f};

    /**
     * Adds a new icon for each like gesture to the root layout near the touch point and runs the
     * animations on it. The container is looked up once and then kept.
     */
    private void playLikeAnimation(int eventX, int eventY) {
        if (likeAnimationContainer == null) {
            likeAnimationContainer = rootView.findViewById(R.id.fragment_home_root);
        }
        ImageView likeIcon = new ImageView(getActivity());
        // The icon is twice 32 by 28 dp, converted to pixels.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                2 * DensityUtils.dpToPx(getActivity(), 32),
                2 * DensityUtils.dpToPx(getActivity(), 28));
        // The margins put the icon's top-left corner 50 px left of and 50 px above the touch
        // point.
        iconParams.leftMargin = eventX - 50;
        iconParams.topMargin = eventY - 50;
        likeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.like_red));
        likeIcon.setLayoutParams(iconParams);
        likeAnimationContainer.addView(likeIcon);
        // 组合点赞动画
        Animator scaleInX = a_2.a(likeIcon, "scaleX", 5f, 0.9f, 100, 0);//从5倍大小缩小
        Animator scaleInY = a_2.a(likeIcon, "scaleY", 5f, 0.9f, 100, 0);
        // A random entry of swayAngles feeds this animator, so successive icons differ.
        Animator rotate = a_2.a(likeIcon, 0, 0, swayAngles[new Random().nextInt(4)]);
        Animator alphaIn = a_2.c(likeIcon, 0f, 1f, 100, 0);//点赞图像渐显
        Animator scaleOutX = a_2.a(likeIcon, "scaleX", 0.9f, 1f, 50, 150);
        Animator scaleOutY = a_2.a(likeIcon, "scaleY", 0.9f, 1f, 50, 150);
        Animator translateY = a_2.b(likeIcon, 0f, -600f, 800, 400);//向上飘起
        Animator alphaOut = a_2.c(likeIcon, 1f, 0f, 300, 400);//点赞图像渐隐
        Animator scaleUpX = a_2.a(likeIcon, "scaleX", 1f, 3f, 700, 400);
        Animator scaleUpY = a_2.a(likeIcon, "scaleY", 1f, 3f, 700, 400);

        // with() ties every animator to the first, so the set starts them all together.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleInX).with(scaleInY).with(rotate).with(alphaIn)
                .with(scaleOutX).with(scaleOutY).with(translateY).with(alphaOut)
                .with(scaleUpX).with(scaleUpY);
        animatorSet.start();

        // Added after start(), yet still notified when the set ends. The icon is then removed
        // without requesting a new layout, so icons do not build up in the container.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeAnimationContainer.removeViewInLayout(likeIcon); // 移除图标
            }
        });
    }
}
