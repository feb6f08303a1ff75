/*
 * Opens one topic's page: a header with the topic's title, user, participant count, introduction
 * and a blurred banner built from the topic info's avatar, above a grid of videos with two tabs,
 * pull to refresh and load more. Requests go out through ApiRequests and their replies arrive as
 * EventBus events handled by the two onEvent methods, which is why the activity registers in
 * onCreate and unregisters in onDestroy. Each path that starts a request sets canLoadMore to false
 * and disables both tabs first; the video handler, or the info handler on failure, sets them back.
 * topicInfo stays null until a good info reply, and the profile and share actions, and take-video
 * for a logged-in user, do nothing until then.
 */
package com.ixnetix.allpai.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.RenderScriptBlur;
import com.ixnetix.allpai.common.weight.ShareTopicDialog;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.pullgridview.GridViewWithHeaderAndFooter;
import com.ixnetix.allpai.common.weight.pullgridview.PullToRefreshLayout;
import com.ixnetix.allpai.home.bean.TopicInfoBean;
import com.ixnetix.allpai.home.bean.TopicInfoEvent;
import com.ixnetix.allpai.home.bean.TopicVideoBean;
import com.ixnetix.allpai.home.bean.TopicVideoEvent;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.takevideo.TakeVideoAct;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows one topic's header and a grid of its videos. Loading is chained: topic info comes first,
 * then page 1 of videos for the checked tab, and the video reply (or a failed info reply) ends the
 * loading state.
 * canLoadMore gates every new request, so at most one runs at a time.
 */
public class TopicActivity extends BaseActivity
        implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private GridViewWithHeaderAndFooter gridView;

    private TopicVideoAdapter videoAdapter;
    private ArrayList<TopicVideoBean.SubTopicVideoBean.PreductionBean> videoList;
    private View headerView;
    private RadioGroup selectorGroup;

    /**
     * Page numbers of the last video page received; both start at 1, so load-more sends nothing
     * before the first reply because the two are equal.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    // false while a request is in flight; blocks tab switching and further loads
    private boolean canLoadMore = true;
    private long topicId;

    /**
     * Set only from a good info reply; null until then.
     */
    private TopicInfoBean.SubTopicInfoBean topicInfo;
    private ImageView portraitView;
    private TextView usernameView;
    /**
     * Replaced with a new instance each time the avatar load finishes, successfully or not.
     */
    private RenderScriptBlur blurHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering replies to, and holding a reference to, a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_mainpage);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A missing extra leaves -1, which is still sent in the requests below.
        topicId = getIntent().getLongExtra("topicId", -1);

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.content_view);
        gridView.setBackgroundResource(R.color.apptheme_black);
        // Inflated against the grid for layout parameters but not attached; addHeaderView attaches
        // it, and the tab group lives inside it.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_topic_head, gridView, false);
        selectorGroup = (RadioGroup) headerView.findViewById(R.id.topic_selector);
        // The hot tab is checked before the change listener is set below, so this default
        // selection starts no request.
        selectorGroup.check(R.id.topic_hot);
        gridView.addHeaderView(headerView);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        videoList = new ArrayList<TopicVideoBean.SubTopicVideoBean.PreductionBean>();
        videoAdapter = new TopicVideoAdapter(this, videoList);
        gridView.setAdapter(videoAdapter);

        usernameView = (TextView) headerView.findViewById(R.id.topic_username);
        portraitView = (ImageView) headerView.findViewById(R.id.topic_portrait);

        // A logged-out user is sent to login; a logged-in user opens the take-video screen only
        // once topic info is loaded, since its id and title are passed as talk_id and talk_title.
        findViewById(R.id.topic_takevideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    if (topicInfo == null) {
                        return;
                    }
                    Intent intent = new Intent(TopicActivity.this, TakeVideoAct.class);
                    intent.putExtra("talk_id", topicInfo.getTopicId());
                    intent.putExtra("talk_title", topicInfo.getTopicTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TopicActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Username and portrait both open the profile of the topic info's user, and do nothing
        // before topic info is loaded.
        usernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicInfo == null) {
                    return;
                }
                Intent intent = new Intent(TopicActivity.this, PersonActivity.class);
                intent.putExtra("userId", topicInfo.getUserId());
                startActivity(intent);
            }
        });
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicInfo == null) {
                    return;
                }
                Intent intent = new Intent(TopicActivity.this, PersonActivity.class);
                intent.putExtra("userId", topicInfo.getUserId());
                startActivity(intent);
            }
        });

        // A tab change reloads only when no request is running; while one runs, the tabs take no
        // taps.
        selectorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (canLoadMore) {
                    // Either tab clears the grid at once and requests page 1; the third argument
                    // is 1 for the topic_now tab and 0 otherwise, the same mapping the info
                    // handler and load-more use.
                    if (checkedId == R.id.topic_now) {
                        videoList.clear();
                        videoAdapter.notifyDataSetChanged();

                        canLoadMore = false;
                        selectorGroup.findViewById(R.id.topic_hot).setClickable(false);
                        selectorGroup.findViewById(R.id.topic_now).setClickable(false);
                        showLoading();
                        ApiRequests.getTopicVideos(1, 10, 1, topicId);
                    } else {
                        videoList.clear();
                        videoAdapter.notifyDataSetChanged();

                        canLoadMore = false;
                        selectorGroup.findViewById(R.id.topic_hot).setClickable(false);
                        selectorGroup.findViewById(R.id.topic_now).setClickable(false);
                        showLoading();
                        ApiRequests.getTopicVideos(1, 10, 0, topicId);
                    }
                }
            }
        });

        // This is the same lock every request takes: canLoadMore is false and both tabs are
        // unclickable until the reply's handler restores them.
        canLoadMore = false;
        selectorGroup.findViewById(R.id.topic_hot).setClickable(false);
        selectorGroup.findViewById(R.id.topic_now).setClickable(false);
        showLoading();
        // The lock set just above is still held while the info handler sends the video request, so
        // the tabs stay disabled across both replies.
        ApiRequests.getTopicInfo(topicId);
    }

    /**
     * Only a reply with a non-null bean and data continues the chain; otherwise loading and
     * refresh end, the lock is released and a toast is shown.
     */
    @Subscribe
    public void onEvent(final TopicInfoEvent topicInfoEvent) {
        if (topicInfoEvent.getTopicInfoBean() != null
                && topicInfoEvent.getTopicInfoBean().getData() != null) {
            // Stored before anything else, since the header text below and the click handlers read
            // this field. Participant counts above 9999 show as whole ten-thousands with the 万
            // suffix, truncated: 123456 shows as 12万.
            this.topicInfo = topicInfoEvent.getTopicInfoBean().getData();
            // Uses whichever tab is checked, so a pull to refresh reloads the tab the user is on.
            if (selectorGroup.getCheckedRadioButtonId() == R.id.topic_now) {
                ApiRequests.getTopicVideos(1, 10, 1, topicId);
            } else {
                ApiRequests.getTopicVideos(1, 10, 0, topicId);
            }

            ((TextView) headerView.findViewById(R.id.topic_join))
                    .setText(new StringBuilder()
                            .append("参与人数：")
                            .append(topicInfo.getPartakeNum() > 9999
                                    ? topicInfo.getPartakeNum() / 10000 + "万" : "" + topicInfo.getPartakeNum())
                            .toString());
            ((TextView) headerView.findViewById(R.id.topic_topicname))
                    .setText(topicInfo.getTopicTitle());
            usernameView.setText(topicInfo.getNickName());
            // TextUtils.isEmpty is true for null as well as empty; either way the introduction is
            // hidden by setting its text size to 0 while the view stays in the layout.
            if (!TextUtils.isEmpty(topicInfo.getIntroduce())) {
                ((TextView) headerView.findViewById(R.id.topic_introduct))
                        .setText(topicInfo.getIntroduce());
            } else {
                ((TextView) headerView.findViewById(R.id.topic_introduct))
                        .setTextSize(0);
            }
            final ImageView titleImage = (ImageView) headerView.findViewById(R.id.topic_title);
            // The avatar is fetched with preload, so no view receives it directly; the listener
            // below does the drawing, and each branch returns false, leaving Glide's own handling
            // in place.
            RequestOptions options = ImageOptions.create(null)
                    .override(titleImage.getWidth(), titleImage.getHeight());
            // The loaded avatar fills the portrait and, blurred, the header background
            Glide.with(this)
                    .load(topicInfo.getHeadUrl())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the launcher icon stands in for both the portrait and,
                            // blurred, the header banner.
                            RequestOptions portraitOptions = ImageOptions.portraitOptions()
                                    .override(portraitView.getWidth(), portraitView.getHeight());
                            Glide.with(TopicActivity.this)
                                    .load(Integer.valueOf(R.mipmap.ic_launcher))
                                    .apply(portraitOptions)
                                    .into(portraitView);

                            blurHelper = new RenderScriptBlur(TopicActivity.this);
                            titleImage.setImageDrawable(new BitmapDrawable(getResources(),
                                    blurHelper.blur(25, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
                            RequestOptions portraitOptions = ImageOptions.portraitOptions()
                                    .override(portraitView.getWidth(), portraitView.getHeight());
                            // The loaded drawable goes through a second Glide request so the
                            // portrait gets the portrait options and its own size.
                            Glide.with(TopicActivity.this)
                                    .load(resource)
                                    .apply(portraitOptions)
                                    .into(portraitView);

                            blurHelper = new RenderScriptBlur(TopicActivity.this);
                            // The header banner gets a blurred bitmap built from the loaded
                            // drawable's bitmap.
                            titleImage.setImageDrawable(new BitmapDrawable(getResources(),
                                    blurHelper.blur(25, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()))));
                            return false;
                        }
                    }).preload();
        } else {
            dismissLoading();
            refreshLayout.refreshFinish(1);
            canLoadMore = true;
            selectorGroup.findViewById(R.id.topic_hot).setClickable(true);
            selectorGroup.findViewById(R.id.topic_now).setClickable(true);
            ToastUtils.showToast(this, "未查询到任何信息");
        }
    }

    @Subscribe
    public void onEvent(TopicVideoEvent topicVideoEvent) {
        dismissLoading();
        // Indicators report success only when code is 0 and result is 1, passing 0 for success and
        // 1 otherwise. The list update below depends only on whether a page is present, not on
        // these two values.
        if (topicVideoEvent.getCode() == 0 && topicVideoEvent.getResult() == 1) {
            refreshLayout.refreshFinish(0);
            refreshLayout.loadMoreFinish(0);
        } else {
            refreshLayout.refreshFinish(1);
            refreshLayout.loadMoreFinish(1);
        }
        // A failed reply carries no page: the list and the page numbers stay as they were and
        // only the lock is released.
        if (topicVideoEvent.getTopicVideoBean() == null || topicVideoEvent.getTopicVideoBean().getPage() == null) {
            canLoadMore = true;
            selectorGroup.findViewById(R.id.topic_hot).setClickable(true);
            selectorGroup.findViewById(R.id.topic_now).setClickable(true);
            return;
        }
        // Page 1 replaces the list, which covers refresh and tab reloads; later pages append, so a
        // page 1 of 10 items followed by a page 2 of 10 leaves 20.
        if (topicVideoEvent.getTopicVideoBean().getPage().getCurrPage() == 1) {
            videoList.clear();
        }
        videoList.addAll(topicVideoEvent.getTopicVideoBean().getPage().getList());
        videoAdapter.notifyDataSetChanged();

        canLoadMore = true;
        selectorGroup.findViewById(R.id.topic_hot).setClickable(true);
        selectorGroup.findViewById(R.id.topic_now).setClickable(true);

        // Stored after the list is updated; onLoadMore compares these to decide whether another
        // page exists.
        currentPage = topicVideoEvent.getTopicVideoBean().getPage().getCurrPage();
        totalPage = topicVideoEvent.getTopicVideoBean().getPage().getTotalPage();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarts from topic info, so the header refreshes too and the videos reload at page 1
        // for the checked tab; a pull while a request runs is ignored.
        if (canLoadMore) {
            canLoadMore = false;
            selectorGroup.findViewById(R.id.topic_hot).setClickable(false);
            selectorGroup.findViewById(R.id.topic_now).setClickable(false);
            showLoading();
            ApiRequests.getTopicInfo(topicId);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When the last page is already shown, both indicators finish as success with no request;
        // for currentPage 2 of totalPage 3, page 3 is requested for the checked tab.
        if (currentPage == totalPage) {
            pullToRefreshLayout.refreshFinish(0);
            pullToRefreshLayout.loadMoreFinish(0);
        } else if (canLoadMore) {
            canLoadMore = false;
            selectorGroup.findViewById(R.id.topic_hot).setClickable(false);
            selectorGroup.findViewById(R.id.topic_now).setClickable(false);
            if (selectorGroup.getCheckedRadioButtonId() == R.id.topic_now) {
                showLoading();
                ApiRequests.getTopicVideos(currentPage + 1, 10, 1, topicId);
            } else {
                showLoading();
                ApiRequests.getTopicVideos(currentPage + 1, 10, 0, topicId);
            }
        }
    }

    public void back(View v) {
        finish();
    }

    public void share(View v) {
        // Nothing is shared until topic info has loaded, because the dialog is built from it.
        if (topicInfo != null) {
            ShareTopicDialog.newInstance(topicInfo).show(getSupportFragmentManager(), "share");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share SDK as well as the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
