/*
 * Drives TopicActivity under Robolectric against a live backend reached through ApiRequests.
 * Helpers create a user, a topic and eleven published videos, open the screen with the topic's id,
 * and block on EventBus events so that assertions run only after each page has arrived. The grid's
 * adapter holds two header cells ahead of the videos, so cell and cells shift every index by two.
 * Each test that opens the screen leaves it in controller so that tearDown can pause, stop and
 * destroy it, and setUp resets shared state through HomeTests.freshStart before every test.
 */
package com.ixnetix.allpai.home;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.pullgridview.PullToRefreshLayout;
import com.ixnetix.allpai.home.bean.SearchLikeVideoEvent;
import com.ixnetix.allpai.home.bean.SearchTopicBean;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.home.bean.SearchVideoEvent;
import com.ixnetix.allpai.home.bean.TopicInfoEvent;
import com.ixnetix.allpai.home.bean.TopicVideoBean;
import com.ixnetix.allpai.home.bean.TopicVideoEvent;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.show.VideoActivity;
import com.ixnetix.allpai.takevideo.TakeVideoAct;
import com.ixnetix.allpai.takevideo.bean.PublishVideoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static com.ixnetix.allpai.home.HomeTests.started;
import static com.ixnetix.allpai.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * TopicActivity against the stand-in server: the topic's info, its hot and new video
 * grids with paging and refresh, sharing it and taking a video for it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    /**
     * Set by open; a test that never calls open, such as the like-count test, leaves all four
     * null.
     */
    private ActivityController<TopicActivity> controller;
    private TopicActivity activity;
    private GridView grid;
    private PullToRefreshLayout refresh;

    @Before
    public void setUp() {
        HomeTests.freshStart();
    }

    @After
    public void tearDown() {
        // JUnit builds a new instance per test, so controller is null here whenever that test did
        // not open the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open(long topicId) {
        // setup() runs create, start and resume, which is what sends the first page request the
        // callers of videosBy wait for.
        Intent intent = new Intent(FanApplication.appContext, TopicActivity.class).putExtra("topicId", topicId);
        controller = Robolectric.buildActivity(TopicActivity.class, intent).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.content_view);
        refresh = activity.findViewById(R.id.refresh_view);
    }

    /** Does what asks for videos and waits for the page that comes back. */
    private TopicVideoEvent videosBy(Runnable action) {
        // The catcher is created before the action runs, so a page event posted during the action
        // is not missed. Unregistering in finally stops a failed wait from leaving it subscribed
        // into later tests.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            action.run();
            TopicVideoEvent event = catcher.await(TopicVideoEvent.class);
            // Runs after the event so callers read the grid after this extra step, not at the
            // instant the event is delivered.
            HomeTests.pass(50);
            return event;
        } finally {
            catcher.unregister();
        }
    }

    /** The video of the grid's cell, past the header's row of two cells. */
    private TopicVideoBean.SubTopicVideoBean.PreductionBean cell(int index) {
        // For example, cell(0) reads adapter position 2, the first video.
        return (TopicVideoBean.SubTopicVideoBean.PreductionBean) grid.getAdapter().getItem(2 + index);
    }

    private int cells() {
        // With ten videos the adapter counts 12 and this returns 10; an empty topic returns 0.
        return grid.getAdapter().getCount() - 2;
    }

    /** A new topic of a new user with 11 videos, the oldest liked; its videos' ids by content. */
    private long topicWithVideos(String title, Map<String, Long> ids) {
        HomeTests.newUser();
        SearchTopicBean.SubSearchTopicBean.TopicBean topic = HomeTests.addTopic(title);
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            // Each publish is awaited before the next, so the videos are created in order 1 to 11.
            // The new list depends on that order, since its first cell must be video 11.
            for (int i = 1; i <= 11; i++) {
                ApiRequests.publishVideo(title + "视频" + i, "", "https://server.example/files/video/1.mp4", "", "", topic.getTopicId());
                assertEquals(0, catcher.await(PublishVideoEvent.class).getCode());
                HomeTests.pass(5);
            }
            // Asks for 20 per page, so all eleven come back at once. Each video's content minus
            // the title prefix becomes its key in ids.
            ApiRequests.searchVideos(1, 20, title);
            for (SearchVideoBean.SubSearchVideoBean.VideoBean video : catcher.await(SearchVideoEvent.class).getSearchVideoBean().getList()) {
                ids.put(video.getContent().substring(title.length()), video.getVideoId());
            }
            // Only the oldest video is liked, so it leads the hot list while being last in time.
            ApiRequests.likeVideo(ids.get("视频1"), 1, -1, 1);
            assertEquals(0, catcher.await(SearchLikeVideoEvent.class).getCode());
        } finally {
            catcher.unregister();
        }
        return topic.getTopicId();
    }

    /**
     * Counts every TopicVideoEvent while registered. It must be public static, with a public
     * subscriber method, for EventBus to call it.
     */
    public static class Counter {
        int pages;

        @Subscribe
        public void onEvent(TopicVideoEvent event) {
            pages++;
        }
    }

    @Test
    public void showsTheTopicWithItsHotAndNewVideosPagedAndRefreshed() throws Exception {
        String title = HomeTests.unique("话题页");
        Map<String, Long> ids = new HashMap<>();
        long topicId = topicWithVideos(title, ids);
        // The creator's name and id are read before the session is given a null login result.
        String creator = UserSession.getUser().getNickName();
        long creatorId = UserSession.getUser().getUserId();
        UserSession.onLoginResult(FanApplication.appContext, null);

        TopicVideoEvent first = videosBy(() -> open(topicId));
        assertEquals(1, first.getTopicVideoBean().getPage().getCurrPage());
        assertEquals(title, text(activity.findViewById(R.id.topic_topicname)));
        assertEquals(creator, text(activity.findViewById(R.id.topic_username)));
        // Window y positions: the name's top must sit at or below the bottom of the back button,
        // so the bar does not cover it.
        int[] name = new int[2], back = new int[2];
        activity.findViewById(R.id.topic_topicname).getLocationInWindow(name);
        activity.findViewById(R.id.topic_back).getLocationInWindow(back);
        assertTrue("the name starts below the bar", name[1] >= back[1] + activity.findViewById(R.id.topic_back).getHeight());
        assertEquals("参与人数：11", text(activity.findViewById(R.id.topic_join)));
        assertEquals("介绍" + title, text(activity.findViewById(R.id.topic_introduct)));
        // Eleven videos show as ten on page 1 and eleven after page 2, which fixes the page size
        // at ten.
        assertEquals(10, cells());
        assertEquals("the hot list starts with the liked video", (long) ids.get("视频1"), cell(0).getVideoId());

        assertEquals(2, videosBy(() -> activity.onLoadMore(refresh)).getTopicVideoBean().getPage().getCurrPage());
        assertEquals(11, cells());
        // After page 2 of eleven videos another load more must send nothing. The counter listens
        // for 500 ms plus pass(50) and must count zero.
        Counter counter = new Counter();
        EventBus.getDefault().register(counter);
        activity.onLoadMore(refresh);
        Thread.sleep(500);
        HomeTests.pass(50);
        EventBus.getDefault().unregister(counter);
        assertEquals("nothing is asked after the last page", 0, counter.pages);

        // Uses raw touch events rather than performClick. Switching to the new tab starts again
        // from page 1, newest first.
        videosBy(() -> tap(activity.findViewById(R.id.topic_now)));
        assertEquals(10, cells());
        assertEquals("the new list starts with the latest video", (long) ids.get("视频11"), cell(0).getVideoId());
        // Load more and the hot-tab tap are sent together and only one page is awaited. The tab
        // must still be new, because the tap came while that page was loading.
        videosBy(() -> {
            activity.onLoadMore(refresh);
            tap(activity.findViewById(R.id.topic_hot));
        });
        assertEquals("a tab takes no tap while videos load", R.id.topic_now,
                ((RadioGroup) activity.findViewById(R.id.topic_selector)).getCheckedRadioButtonId());
        assertEquals(11, cells());
        // Refresh drops the second page and goes back to ten cells, newest first.
        videosBy(() -> activity.onRefresh(refresh));
        assertEquals(10, cells());
        assertEquals((long) ids.get("视频11"), cell(0).getVideoId());

        ListAdapter cells = grid.getAdapter();
        // Position 2 is the first video cell. Clicking its icon must start VideoActivity with that
        // video's id.
        cells.getView(2, null, grid).findViewById(R.id.item_like_video_icon).performClick();
        assertEquals((long) ids.get("视频11"), started(activity, VideoActivity.class).getLongExtra("videoId", 0));
        activity.findViewById(R.id.topic_username).performClick();
        assertEquals(creatorId, started(activity, PersonActivity.class).getLongExtra("userId", 0));
    }

    /** Taps the share button and then the dialog's button. */
    private void share(int button) {
        activity.findViewById(R.id.topic_share).performClick();
        // Gives the click a short pass before the dialog is looked up by its fragment tag "share".
        HomeTests.pass(50);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getDialog().findViewById(button).performClick();
    }

    @Test
    public void sharesTheTopicAndTakesAVideoForIt() {
        TestSupport.waitForServer();
        // Topic 2 is expected to exist on the backend with the title asserted below. The first
        // take-video tap must go to LoginActivity; after HomeTests.newUser the same tap opens
        // TakeVideoAct with the topic's id and title.
        videosBy(() -> open(2));
        activity.findViewById(R.id.topic_takevideo).performClick();
        started(activity, LoginActivity.class);

        HomeTests.newUser();
        activity.findViewById(R.id.topic_takevideo).performClick();
        Intent take = started(activity, TakeVideoAct.class);
        assertEquals(2L, take.getLongExtra("talk_id", 0));
        assertEquals("周末旅行", take.getStringExtra("talk_title"));

        share(R.id.share_wx);
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        share(R.id.share_report);
        Intent report = started(activity, ReportActivity.class);
        // The report screen receives type 4, with the topic's id as toId.
        assertEquals(4, report.getIntExtra("type", 0));
        assertEquals(2L, report.getLongExtra("toId", 0));
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        // Down at time 0 and up at 50 ms on the same point, so touch handling sees a tap rather
        // than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A finger pulling the grid down from its top. */
    private void pullDown() {
        // Down at y 10, moves to y 400 at 50 and 100 ms, then up at 150 ms: a 390-pixel drag
        // downward from the top of the grid.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int t = 1; t <= 2; t++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50 * t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void anUnknownTopicSaysSoAndTheScreenStaysUsable() {
        // An id with no topic must bring the expected toast and no cells, yet a tab tap still gets
        // an answer, with a nonzero code. A pull-down must ask for the topic's info again, and
        // afterwards child 1 of the refresh layout must be gone.
        open(999999999L);
        waitUntil("the toast", () -> "未查询到任何信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cells());
        assertTrue("the server has no videos for it", videosBy(() -> tap(activity.findViewById(R.id.topic_now))).getCode() != 0);
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        pullDown();
        catcher.await(TopicInfoEvent.class);
        catcher.unregister();
        HomeTests.pass(50);
        assertEquals("the refresh indicator is gone", View.GONE, refresh.getChildAt(1).getVisibility());
    }

    @Test
    public void aLikeCountFromTenThousandShowsInWanWithItsDecimal() {
        // A one-video page with goodNum 12345 must show in ten-thousands with one decimal: 12345
        // becomes 1.2 followed by the unit.
        TopicVideoBean answer = new Gson().fromJson("{\"page\":{\"list\":[{\"goodNum\":12345}]}}", TopicVideoBean.class);
        View cell = new TopicVideoAdapter(FanApplication.appContext, answer.getPage().getList())
                .getView(0, null, new FrameLayout(FanApplication.appContext));
        assertEquals("1.2万", text(cell.findViewById(R.id.item_like_video_good_num_tv)));
    }
}
