/*
 * Tests for the home feed fragment inside MainActivity. openHome builds the activity through a
 * controller that tearDown destroys, waits for the fragment's view, and keeps the root and the
 * video list. setUp registers one catcher for the whole test, and every firstPage or events.await
 * call consumes its next matching event, so calls must follow the order of requests. The ShowTests
 * helpers move time forward and press views, while the static state in UserSession, NormalActivity
 * and PlayerManager is shared between tests, which is why tearDown logs the session out.
 */
package com.ixnetix.allpai.show;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alivc.player.AliVcMediaPlayer;
import com.bumptech.glide.Glide;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;
import com.ixnetix.allpai.show.bean.DeleteCommentEvent;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.HomeVedioEvent;
import com.ixnetix.allpai.show.bean.ShareVideoEvent;
import com.ixnetix.allpai.show.bean.VideoCommentEvent;
import com.ixnetix.allpai.takevideo.TakeVideoAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static com.ixnetix.allpai.show.ShowTests.count;
import static com.ixnetix.allpai.show.ShowTests.pass;
import static com.ixnetix.allpai.show.ShowTests.press;
import static com.ixnetix.allpai.show.ShowTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed (HomeVideoFragment in MainActivity) against the stand-in server: pages and swipes,
 * play and pause, the follow tab, likes and follows, comments, sharing, "record with this sound",
 * the mobile-data prompt with the server's autoplay setting, and the checks each of them makes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    private RecyclerView player;
    private TestSupport.EventCatcher events;

    @Before
    public void setUp() throws Exception {
        // Done before the catcher is created, so that the catcher sees only the events of this
        // test.
        ShowTests.freshStart();
        events = new TestSupport.EventCatcher();
    }

    @After
    public void tearDown() {
        events.unregister();
        // The controller is null when a test has already destroyed the activity itself.
        if (controller != null) controller.pause().stop().destroy();
        // Logs out, so the next test starts without a session.
        UserSession.onLoginResult(activity, null);
    }

    private void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment is attached asynchronously, so both it and its view are awaited.
        waitUntil("the home fragment", () -> fragment() != null && fragment().getView() != null);
        root = fragment().getView();
        player = root.findViewById(R.id.home_player);
    }

    /**
     * Finds the fragment by type among the attached fragments; returns null until it has been
     * attached.
     */
    private HomeVideoFragment fragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeVideoFragment) return (HomeVideoFragment) f;
        }
        return null;
    }

    /** The first page of the feed, as the fragment got it. */
    private List<HomeVedioBean.SubHomeVedioBean.PreductionBean> firstPage() {
        // Consumes the next HomeVedioEvent from the shared catcher, then waits until the adapter
        // shows exactly that many items.
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> list = events.await(HomeVedioEvent.class).getHomeVedioBean().getPage().getList();
        waitUntil("the feed shown", () -> player.getAdapter().getItemCount() == list.size());
        return list;
    }

    /**
     * The scroll is animated: each poll advances time by 50 and ends only when the list is idle
     * and the target fills the screen.
     */
    private void swipeTo(int position) {
        player.smoothScrollToPosition(position);
        LinearLayoutManager lm = (LinearLayoutManager) player.getLayoutManager();
        waitUntil("video " + position + " on screen", () -> {
            pass(50);
            return player.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && lm.findFirstCompletelyVisibleItemPosition() == position;
        });
    }

    /**
     * Only positions that are currently laid out have a holder; any other position throws.
     */
    private View item(int position) {
        return player.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        // Advancing time a little lets the work posted by the click run.
        pass(10);
    }

    private void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call removes one intent from the queue of started activities.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A swipe up by one whole video, over before the server answers anything: the list settles when the finger lifts. */
    private void dragToNext() {
        // The finger starts slop + 10 below the bottom and lifts at y = 10. With a height of 1000
        // and a slop of 8, that is a drag of 1008, past the touch slop and one whole video up.
        int height = player.getHeight(), slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, height + slop + 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private View commentDialog() {
        // The comment dialog is the shown dialog that contains the comment list; get() throws if
        // none is shown.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialoginput_list) != null).findFirst().get()
                .findViewById(R.id.dialoginput_list).getRootView();
    }

    private View shareDialog() {
        // The group is tapped before its buttons, as with the like and comment buttons below; the
        // share dialog is then found by its tag.
        root.findViewById(R.id.home_group).performClick();
        click(R.id.home_reply_button);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        return dialog.getDialog().findViewById(R.id.share_cancel).getRootView();
    }

    @Test
    public void recommendFeedPagesSwipesAndRefreshes() throws Exception {
        openHome();
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> page1 = firstPage();
        // A first page holds 10 videos.
        assertEquals(10, page1.size());
        assertEquals(page1.get(0).getNickName(), text(root, R.id.home_name));
        assertEquals(page1.get(0).getContent(), text(root, R.id.home_sign));

        swipeTo(1);
        assertEquals(page1.get(1).getContent(), text(root, R.id.home_sign));
        // Item 9 is the last of page 1, and reaching it requests page 2.
        swipeTo(9);
        waitUntil("page 2 appended", () -> player.getAdapter().getItemCount() > 10);
        HomeVedioBean page2 = events.await(HomeVedioEvent.class).getHomeVedioBean();
        assertEquals(2, page2.getPage().getCurrPage());
        // Fails if any part of the page cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(page2); // as into a bundle or an intent

        SwipeRefreshLayout refresh = root.findViewById(R.id.home_refresh_layout);
        // SwipeRefreshLayout offers no public way to fire a refresh, so its listener is read by
        // reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(1, events.await(HomeVedioEvent.class).getHomeVedioBean().getPage().getCurrPage());
        // A refresh replaces the list with page 1 instead of appending to it.
        waitUntil("page 1 again", () -> player.getAdapter().getItemCount() == 10);
    }

    @Test
    public void videoPlaysAndATapPausesAndResumesIt() {
        openHome();
        firstPage();
        // Handing the surface to the player is what lets it start playing.
        ShowTests.surfaceReady((TextureView) item(0).findViewById(R.id.player_surface));
        waitUntil("playing", () -> PlayerManager.getInstance().getPrimaryPlayer().isPlaying());
        View pauseIcon = item(0).findViewById(R.id.player_pause);

        // Taps are kept 600 apart so that the pair is not taken as a double tap, and pass(600)
        // lets the single tap take effect.
        ShowTests.sleep(600);
        press(item(0), 10, 10);
        pass(600);
        assertFalse(PlayerManager.getInstance().getPrimaryPlayer().isPlaying());
        assertEquals(View.VISIBLE, pauseIcon.getVisibility());
        ShowTests.sleep(600);
        press(item(0), 10, 10);
        pass(600);
        assertTrue(PlayerManager.getInstance().getPrimaryPlayer().isPlaying());
        assertEquals(View.GONE, pauseIcon.getVisibility());
    }

    @Test
    public void followTabNeedsLoginShowsFollowedUsersVideosOrTheEmptyState() {
        openHome();
        firstPage();
        click(R.id.home_concernbutton);
        // Logged out, the follow tab opens the login screen instead of loading.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This seeded account follows one other user, and every video in the follow tab must be by
        // that user.
        TestSupport.login("13800000001", "a123456"); // Alice follows Bob
        click(R.id.home_concernbutton);
        HomeVedioEvent followed = events.await(HomeVedioEvent.class);
        assertTrue(followed.isRight());
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> list = followed.getHomeVedioBean().getPage().getList();
        assertFalse(list.isEmpty());
        for (HomeVedioBean.SubHomeVedioBean.PreductionBean video : list) assertEquals("Bob", video.getNickName());
        waitUntil("Bob's videos shown", () -> player.getAdapter().getItemCount() == list.size());

        click(R.id.home_recommendbutton);
        // Going back to the recommend tab shows its 10 videos without a new request.
        assertEquals(10, player.getAdapter().getItemCount());
        ShowTests.newUser(); // follows nobody
        click(R.id.home_concernbutton);
        // A user who follows nobody gets the empty state, with the author info hidden.
        waitUntil("the empty state", () -> root.findViewById(R.id.home_empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.home_userdata).getVisibility());
    }

    @Test
    public void doubleTapAndButtonLikeAndFollowTheAuthorButNotOneself() {
        openHome();
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> page1 = firstPage();
        root.findViewById(R.id.home_group).performClick();
        click(R.id.home_like_button);
        // A like while logged out also opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        ShowTests.newUser();
        int likes = count(root, R.id.home_like);
        // Counts views added to the fragment's root, which is how a heart shown by a double tap is
        // counted.
        int[] hearts = {0};
        ((ViewGroup) root.findViewById(R.id.fragment_home_root)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ShowTests.sleep(600);
        // Two presses 200 apart form one double tap: it must add exactly one heart and one like.
        press(item(0), 100, 100);
        ShowTests.sleep(200);
        press(item(0), 100, 100);
        pass(600);
        assertEquals("one heart for one double tap", 1, hearts[0]);
        waitToast("点赞成功");
        assertEquals(likes + 1, count(root, R.id.home_like));
        root.findViewById(R.id.home_group).performClick();
        click(R.id.home_like_button);
        waitToast("取消点赞");
        assertEquals(likes, count(root, R.id.home_like));

        click(R.id.home_group_small);
        waitToast("关注成功");
        click(R.id.home_group_small);
        waitToast("取消关注成功");

        // The first video belongs to user 2 or user 3, so this logs in as its author.
        TestSupport.login(page1.get(0).getUserId() == 2 ? "13800000002" : "13800000003", "a123456");
        // Cleared so that the toast read next can only come from this click; refusing to follow
        // oneself needs no server answer.
        ShadowToast.reset();
        click(R.id.home_group_small);
        assertEquals("不能关注自己哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsSendReplyLikeExpandAndDelete() {
        openHome();
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> page1 = firstPage();
        ShowTests.newUser();
        root.findViewById(R.id.home_group).performClick();
        // A separate catcher waits for this comment load without consuming from the shared one.
        TestSupport.EventCatcher loaded = new TestSupport.EventCatcher();
        click(R.id.home_comment_button);
        loaded.await(VideoCommentEvent.class);
        loaded.unregister();
        View dialog = commentDialog();
        RecyclerView list = dialog.findViewById(R.id.dialoginput_list);
        // The count header has loaded once it reads as digits followed by the comment suffix.
        waitUntil("the comments", () -> text(dialog, R.id.dialoginput_num).matches("\\d+条评论"));
        int total = count(dialog, R.id.dialoginput_num);
        EditText input = dialog.findViewById(R.id.dialoginput_commention);

        input.setText("第一条评论");
        dialog.findViewById(R.id.dialoginput_sent).performClick();
        waitToast("评论成功");
        assertEquals(total + 1, count(dialog, R.id.dialoginput_num));
        waitUntil("the new comment on top", () -> list.findViewHolderForAdapterPosition(0) != null
                && "第一条评论".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_content)));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The user's own comment offers a delete button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_comment_delete).getVisibility());

        for (int i = 0; i < 4; i++) {
            // Tapping a comment turns the input into a reply to it, marked by a hint starting with
            // @; after sending, the hint returns to the default.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_content).performClick();
            assertTrue(input.getHint().toString().startsWith("@"));
            input.setText("回复" + i);
            ShadowToast.reset();
            dialog.findViewById(R.id.dialoginput_sent).performClick();
            waitToast("评论成功");
            assertEquals("写评论", input.getHint().toString());
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_like).performClick();
        waitUntil("the comment liked", () -> "1".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_goodnum)));

        // opened again, the server shows 3 of the 4 replies and offers the rest
        dialog.findViewById(R.id.dialoginput_close).performClick();
        root.findViewById(R.id.home_group).performClick();
        click(R.id.home_comment_button);
        waitUntil("more replies offered", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_more).getVisibility() == View.VISIBLE);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_more).performClick();
        waitUntil("all 4 replies", () -> ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_comment_sons)).getChildCount() == 4);

        int shown = count(dialog, R.id.dialoginput_num);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_delete).performClick();
        // Deleting a top comment with replies lowers the header count by one.
        waitUntil("the comment deleted", () -> count(dialog, R.id.dialoginput_num) == shown - 1);
        pass(100);
        // The deleted comment is no longer on top, whether or not any rows remain.
        assertTrue(list.getAdapter().getItemCount() == 0
                || !"第一条评论".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_content)));

        // after a delete each row acts on its own comment: 乙 is deleted from the top, then 甲 is liked
        for (String comment : new String[]{"甲", "乙"}) {
            input.setText(comment);
            dialog.findViewById(R.id.dialoginput_sent).performClick();
            waitUntil(comment + " on top", () -> comment.equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_content)));
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_delete).performClick();
        waitUntil("甲 on top", () -> "甲".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_content)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_like).performClick();
        waitUntil("甲 liked", () -> "1".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_goodnum)));

        // 甲 deleted, and the answer comes once the next video shows: that video's count stays
        TestSupport.EventCatcher deleted = new TestSupport.EventCatcher();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_delete).performClick();
        dialog.findViewById(R.id.dialoginput_close).performClick();
        dragToNext();
        // The drag has already moved the feed to video 1 before the delete answer arrives.
        assertEquals(page1.get(1).getContent(), text(root, R.id.home_sign));
        int nextComments = count(root, R.id.home_comment);
        assertEquals(0, deleted.await(DeleteCommentEvent.class).getCode());
        deleted.unregister();
        pass(100);
        assertEquals(nextComments, count(root, R.id.home_comment));
    }

    @Test
    public void shareCountsNotInterestedAndReportWithTheirChecks() {
        openHome();
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> page1 = firstPage();
        shareDialog().findViewById(R.id.share_ignore).performClick();
        // Logged out, the not-interested action opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        ShowTests.newUser();
        int shares = count(root, R.id.home_relay);
        shareDialog().findViewById(R.id.share_wx).performClick();
        waitUntil("the share counted", () -> count(root, R.id.home_relay) == shares + 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        shareDialog().findViewById(R.id.share_ignore).performClick();
        waitUntil("the not-interested answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The not-interested answer appears in an alert dialog rather than in a toast.
        assertEquals("操作成功，我们将屏蔽或减少该类视频的推送。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shareDialog().findViewById(R.id.share_report).performClick();
        Intent report = nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives type 2 and the video's id.
        assertEquals(2, report.getIntExtra("type", 0));
        assertEquals(page1.get(0).getVideoId(), report.getLongExtra("toId", 0));

        // -1 sets no active network; the share is stopped locally with a toast.
        ShowTests.network(-1);
        shareDialog().findViewById(R.id.share_qq).performClick();
        assertEquals("网络断开连接，请检查网络连接", ShadowToast.getTextOfLatestToast());

        // the author blocked meanwhile: the server refuses the share, and only its answer shows
        ShowTests.network(ConnectivityManager.TYPE_WIFI);
        TestSupport.EventCatcher refused = new TestSupport.EventCatcher();
        // Awaiting the block makes sure it is in place before the share is tried.
        ApiRequests.setUserBlocked(page1.get(0).getUserId(), 1, 0);
        refused.await(BlackToListEvent.class);
        ShadowToast.reset();
        shareDialog().findViewById(R.id.share_wx).performClick();
        assertTrue(refused.await(ShareVideoEvent.class).getCode() != 0);
        refused.unregister();
        assertFalse(ShadowToast.showedToast("分享成功"));
        // The refused share neither shows the success toast nor raises the share count.
        assertEquals(shares + 1, count(root, R.id.home_relay));
    }

    @Test
    public void recordWithThisSoundOpensTheTakeScreenWithTheVideosAudio() {
        openHome();
        // The video at this URL is made to last 3000, so its audio and the recording limit below
        // follow from that.
        TestSupport.downloadedVideoLasts(firstPage().get(0).getVideoUrl(), 3000);
        ShowTests.surfaceReady((TextureView) item(0).findViewById(R.id.player_surface));
        TestSupport.login("13800000003", "a123456");
        shareDialog().findViewById(R.id.share_record).performClick();
        Intent[] take = new Intent[1];
        waitUntil("the take screen", () -> (take[0] = nextStarted()) != null);
        assertEquals(TakeVideoAct.class.getName(), take[0].getComponent().getClassName());
        File audio = new File(take[0].getStringExtra("music_path"));
        // The extracted audio is passed as a non-empty file.
        assertTrue(audio.isFile() && audio.length() > 0);
        // The seeded videos last 3 s: the take screen records at most that long.
        assertEquals(3000, take[0].getIntExtra("max_duration", -1));
        // Only the audio is left in its directory, so the downloaded video was deleted once it had
        // been used.
        assertEquals(1, audio.getParentFile().listFiles().length); // the downloaded video is gone
    }

    @Test
    public void mobileDataPromptWaitsForWifiOrConsentAndTheServerSettingStopsAutoplay() {
        ShowTests.network(ConnectivityManager.TYPE_MOBILE);
        openHome();
        View prompt = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title).getRootView();
        assertEquals("当前为移动数据流量，是否继续播放", text(prompt, R.id.dialog_title));
        prompt.findViewById(R.id.dialog_cancel).performClick();
        pass(100);
        // Declining mobile data loads nothing until wifi returns.
        assertEquals(0, player.getAdapter().getItemCount());
        assertEquals(1, NormalActivity.wifiPlayCount);
        ShowTests.network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast is what tells the fragment that wifi is back, which makes it
        // load page 1.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        firstPage();
        controller.pause().stop().destroy();

        // a user whose setting says "no autoplay" agrees to mobile data: videos are prepared only
        ShowTests.newUser();
        TestSupport.EventCatcher setting = new TestSupport.EventCatcher();
        ApiRequests.setWifiPlay(1);
        setting.await(com.ixnetix.allpai.personalmsg.bean.WifiPlayEvent.class);
        setting.unregister();
        // Cleared so that the next home opening reads the stored setting from the server again.
        NormalActivity.wifiSettingLoaded = false;
        ShowTests.network(ConnectivityManager.TYPE_MOBILE);
        openHome();
        // The mobile-data prompt is accepted this time.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        firstPage();
        assertEquals(1, NormalActivity.wifiPlayState);
        ShowTests.surfaceReady((TextureView) item(0).findViewById(R.id.player_surface));
        // With autoplay off, the video is prepared and shows the pause icon, but it does not start
        // playing.
        waitUntil("prepared, waiting for a tap", () -> item(0).findViewById(R.id.player_pause).getVisibility() == View.VISIBLE);
        assertFalse(PlayerManager.getInstance().getPrimaryPlayer().isPlaying());
    }

    @Test
    public void offlineShowsTheErrorPageUntilItsButtonReloads() {
        ShowTests.network(-1);
        openHome();
        assertEquals(View.VISIBLE, root.findViewById(R.id.home_net_error_rl).getVisibility());
        ShowTests.network(ConnectivityManager.TYPE_WIFI);
        click(R.id.home_net_error_button);
        firstPage();
        assertEquals(View.GONE, root.findViewById(R.id.home_net_error_rl).getVisibility());
    }

    @Test
    public void aVideoReadiedWhileHomeIsHiddenPlaysOnReturnAndItsTickEndsWithTheScreen() throws Exception {
        openHome();
        firstPage();
        // Paused before the surface is handed over, so the video is prepared while home is hidden.
        controller.pause();
        ShowTests.surfaceReady((TextureView) item(0).findViewById(R.id.player_surface));
        AliVcMediaPlayer video = PlayerManager.getInstance().getPrimaryPlayer();
        // A positive duration means the video is prepared, and it must not play while paused.
        waitUntil("prepared while home is hidden", () -> video.getDuration() > 0);
        assertFalse(video.isPlaying());
        controller.resume();
        waitUntil("playing on return", video::isPlaying);

        HomeVideoAdapter adapter = (HomeVideoAdapter) player.getAdapter();
        // ShowTests.ticking reports whether the adapter's tick is running; it must stop when the
        // screen is destroyed.
        assertTrue(ShowTests.ticking(adapter));
        controller.pause().stop().destroy();
        // Nulled so that tearDown does not destroy the activity a second time.
        controller = null;
        assertFalse(ShowTests.ticking(adapter));
    }

    @Test
    public void aFirstPageOwedSinceMobileDataReplacesTheRestoredRecommendList() {
        openHome();
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> page1 = firstPage();
        TestSupport.login("13800000001", "a123456");
        swipeTo(9);
        waitUntil("page 2 appended", () -> player.getAdapter().getItemCount() > 10);
        // The recommend list at this point holds page 1 plus page 2.
        int restored = player.getAdapter().getItemCount();
        // the follow tab on mobile data: its prompt is turned down, so a first page stays owed
        ShowTests.network(ConnectivityManager.TYPE_MOBILE);
        click(R.id.home_concernbutton);
        // Declining the prompt leaves a first page owed, yet the recommend list is restored as it
        // was.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        click(R.id.home_recommendbutton);
        assertEquals(restored, player.getAdapter().getItemCount());

        ShowTests.network(ConnectivityManager.TYPE_WIFI);
        // Once wifi returns, the owed first page replaces the restored list and the feed scrolls
        // back to position 0.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LinearLayoutManager lm = (LinearLayoutManager) player.getLayoutManager();
        waitUntil("page 1 in place of the restored list", () -> {
            pass(50);
            return player.getAdapter().getItemCount() == page1.size() && lm.findFirstCompletelyVisibleItemPosition() == 0;
        });
        assertEquals(page1.get(0).getContent(), text(root, R.id.home_sign));
    }

    @Test
    public void commentsPageOnAfterOneIsSent() {
        openHome();
        HomeVedioBean.SubHomeVedioBean.PreductionBean video = firstPage().get(0);
        ShowTests.newUser();
        for (int i = 0; i < 10; i++) {
            // Ten comments sent through the API fill the first comment page; each is awaited
            // before the next is sent.
            ApiRequests.commentVideo(video.getVideoId(), 0, "评论" + i, video.getUserId(), -1, false);
            events.await(CommentVideoEvent.class);
        }
        root.findViewById(R.id.home_group).performClick();
        click(R.id.home_comment_button);
        events.await(VideoCommentEvent.class);
        View dialog = commentDialog();
        RecyclerView list = dialog.findViewById(R.id.dialoginput_list);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        waitUntil("page 1", () -> adapter.getDataCount() == 10);
        ((EditText) dialog.findViewById(R.id.dialoginput_commention)).setText("第十一条");
        dialog.findViewById(R.id.dialoginput_sent).performClick();
        // The sent comment is added to the loaded list, making 11.
        waitUntil("the comment sent", () -> adapter.getDataCount() == 11);
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the end must still load page 2 after a comment has been added locally.
        waitUntil("page 2", () -> {
            pass(50);
            return adapter.getDataCount() > 11;
        });
    }

    @Test
    public void aRecycledItemKeepsItsOwnCover() {
        // Clearing Glide's memory cache makes the first cover load fresh, showing the pulseon
        // placeholder until it arrives.
        Glide.get(FanApplication.appContext).clearMemory();
        openHome();
        firstPage();
        HomeVideoAdapter adapter = (HomeVideoAdapter) player.getAdapter();
        HomeVideoAdapter.VideoViewHolder holder = (HomeVideoAdapter.VideoViewHolder) player.findViewHolderForAdapterPosition(0);
        ImageView cover = holder.itemView.findViewById(R.id.player_img);
        waitUntil("the first cover", () -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.mipmap.pulseon);
        // a fast scroll gives the holder to item 5 and at once back to item 0, whose cover is in
        // memory; another holder then waits for item 5's cover
        adapter.onBindViewHolder(holder, 5);
        adapter.onBindViewHolder(holder, 0);
        Drawable own = cover.getDrawable();
        HomeVideoAdapter.VideoViewHolder other = adapter.createItemHolder(player, 0);
        adapter.onBindViewHolder(other, 5);
        ImageView otherCover = other.itemView.findViewById(R.id.player_img);
        // Once item 5's cover reaches the other holder, the first holder must still show item 0's
        // own drawable.
        waitUntil("item 5's cover", () -> shadowOf(otherCover.getDrawable()).getCreatedFromResId() != R.mipmap.pulseon);
        pass(10);
        assertSame(own, cover.getDrawable());
    }
}
