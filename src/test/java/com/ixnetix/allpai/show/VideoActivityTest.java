/*
 * Tests the single-video screen in Robolectric against the test server, opening it with a videoId
 * extra and, optionally, needComment. open builds and starts the activity. loaded waits until the
 * owner's name appears, which shows that the video details have arrived, and view and click act on
 * the current activity. Each test starts from ShowTests.freshStart and ends in tearDown. The tests
 * cover playback and its progress tick, likes and follows, and the event posted on leaving. They
 * also cover the share dialog's record, report and share actions, paged and posted comments, and
 * the checks for login, self-follow, no network and mobile data.
 */
package com.ixnetix.allpai.show;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alivc.player.AliVcMediaPlayer;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;
import com.ixnetix.allpai.show.bean.ShareVideoSingleEvent;
import com.ixnetix.allpai.show.bean.UpdateUserDataEvent;
import com.ixnetix.allpai.takevideo.bean.PublishVideoEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static com.ixnetix.allpai.show.ShowTests.count;
import static com.ixnetix.allpai.show.ShowTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single video screen against the stand-in server (seeded video 1 is Bob's): play and pause,
 * like, follow, comments in the dialog and inline, the counts handed back on leaving, and the
 * checks it makes (login, self-follow, no network, mobile data).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Null until a test builds the screen. After recreate both fields must be read again, because
     * the controller then holds a new activity.
     */
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @Before
    public void setUp() throws Exception {
        ShowTests.freshStart();
    }

    @After
    public void tearDown() {
        // Some tests destroy the screen themselves, so tearDown only destroys a screen that exists
        // and is still alive; the null check also covers tests that never opened one.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        UserSession.onLoginResult(FanApplication.appContext, null);
    }

    private void open(boolean needComment) {
        Intent intent = new Intent(FanApplication.appContext, VideoActivity.class)
                .putExtra("videoId", 1L).putExtra("needComment", needComment);
        // setup() runs create, start, resume and visible, so the screen has already begun loading
        // when open returns.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
    }

    private void loaded() {
        // The owner's name in the header is filled in only after the video details return, so it
        // marks the screen as loaded.
        waitUntil("video 1", () -> "Bob".equals(text(activity.getWindow().getDecorView(), R.id.home_name)));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    @Test
    public void playsPausesLikesFollowsAndHandsTheCountsBack() throws Exception {
        ShowTests.newUser();
        open(false);
        loaded();
        // Robolectric draws no surfaces, so playback cannot start until the surface callback is
        // delivered by hand.
        ShowTests.surfaceReady((TextureView) view(R.id.videoactivity_surface));
        waitUntil("playing", () -> PlayerManager.getInstance().getSecondaryPlayer().isPlaying());
        AliVcMediaPlayer player = PlayerManager.getInstance().getSecondaryPlayer();
        assertTrue(ShowTests.ticking(activity));
        // Tapping the surface of a playing video must stop the player and show the pause icon.
        click(R.id.videoactivity_surface);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.player_pause).getVisibility());

        int likes = count(activity.getWindow().getDecorView(), R.id.home_like);
        click(R.id.home_group);
        click(R.id.home_like_button);
        // The like goes through the server, so the count is polled until it is one more than the
        // value read before the tap.
        waitUntil("liked", () -> count(activity.getWindow().getDecorView(), R.id.home_like) == likes + 1);
        click(R.id.home_group_small);
        // The follow state shows only through the icon, so the test compares the resource the
        // drawable was created from with the concern mipmap.
        waitUntil("followed", () -> shadowOf(((ImageView) view(R.id.home_group_small)).getDrawable())
                .getCreatedFromResId() == R.mipmap.mainpage_group_concern);

        // Registered before destroy so that it catches the UpdateUserDataEvent the screen posts
        // while closing.
        TestSupport.EventCatcher events = new TestSupport.EventCatcher();
        controller.pause().stop().destroy();
        UpdateUserDataEvent back = events.await(UpdateUserDataEvent.class);
        events.unregister();
        assertEquals(1L, back.getVideoId());
        // The event must carry the like count as it stands after the like, e.g. 7 before the tap
        // gives 8.
        assertEquals(likes + 1, back.getGoodNum());
        assertTrue(back.isGood());
        assertTrue(back.isAttent());
        assertFalse(player.isPlaying());
        // Destroying the screen must also remove its queued progress runnable.
        assertFalse("the progress tick ends with the screen", ShowTests.ticking(activity));
    }

    @Test
    public void recordWithThisSoundTakesTheLengthOfThisScreensVideo() {
        TestSupport.login("13800000003", "a123456");
        // Resetting the primary player leaves only this screen's video as the source of the
        // recording length.
        PlayerManager.getInstance().resetPrimaryPlayer(); // the feed plays nothing
        open(false);
        loaded();
        // The downloaded file for video 1 reports 3000 ms, and the take screen must receive that
        // as max_duration.
        TestSupport.downloadedVideoLasts("video/1.mp4", 3000);
        ShowTests.surfaceReady((TextureView) view(R.id.videoactivity_surface));
        waitUntil("playing", () -> PlayerManager.getInstance().getSecondaryPlayer().isPlaying());
        click(R.id.home_group);
        click(R.id.home_reply_button);
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share")).getDialog()
                .findViewById(R.id.share_record).performClick();
        // A one-element array lets the lambda keep the intent it finds, because captured locals
        // must be effectively final.
        Intent[] take = new Intent[1];
        // The take screen starts only after the download, so the started activity is polled rather
        // than read once.
        waitUntil("the take screen", () -> (take[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(3000, take[0].getIntExtra("max_duration", -1));
    }

    /**
     * Returns null while no dialog has been added, which lets a retrying wait call this until the
     * video has loaded.
     */
    private DialogFragment share() {
        click(R.id.home_group);
        click(R.id.home_reply_button);
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
    }

    @Test
    public void theShareDialogKeepsItsVideoWhenTheScreenIsRecreated() {
        TestSupport.login("13800000003", "a123456");
        open(false);
        loaded();
        share();
        // recreate destroys the activity and builds a new one from its saved state; the fragment
        // manager restores the dialog, which must still refer to video 1.
        controller.recreate();
        activity = controller.get();
        // The restored fragment is only attached after pending transactions run, so they are
        // flushed before the lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share")).getDialog()
                .findViewById(R.id.share_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1L, report.getLongExtra("toId", 0));
    }

    @Test
    public void recordWithTheSoundOfAVideoThatFailsToDownloadEndsTheSpinner() {
        ShowTests.newUser();
        TestSupport.EventCatcher events = new TestSupport.EventCatcher();
        // Publishes a video whose file fails to download, then reads the first item of the first
        // page of productions as that video's id.
        ApiRequests.publishVideo("gone", "", "https://server.example/files/video/gone.mp4", "", "", 0);
        events.await(PublishVideoEvent.class);
        ApiRequests.getUserProductions(1, null, 1, 10);
        long id = events.await(UserPreductionEvent.class).getUserPreductionBean().getPage().getList().get(0).getVideoId();
        events.unregister();
        controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(FanApplication.appContext, VideoActivity.class).putExtra("videoId", id)).setup();
        activity = controller.get();
        DialogFragment[] dialog = new DialogFragment[1];
        // share() is retried until the screen has loaded and the dialog is found.
        waitUntil("the video", () -> (dialog[0] = share()) != null);
        dialog[0].getDialog().findViewById(R.id.share_record).performClick();
        waitUntil("the failed download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure toast shows, no dialog containing dialog_loading_text may still be
        // showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.dialog_loading_text) != null));
    }

    @Test
    public void aShareTheServerRefusesIsNeitherToldAsDoneNorCounted() {
        ShowTests.newUser();
        open(false);
        loaded();
        TestSupport.EventCatcher events = new TestSupport.EventCatcher();
        ApiRequests.setUserBlocked(2, 1, 0); // Bob, whose video this is: the server then keeps it from me
        // Waiting for this event makes sure the block is in place on the server before the share
        // is sent.
        events.await(BlackToListEvent.class);
        // The share label is read before sharing, so the test can check afterwards that the count
        // did not change.
        String shares = text(activity.getWindow().getDecorView(), R.id.home_relay);
        click(R.id.home_group);
        click(R.id.home_reply_button);
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share")).getDialog()
                .findViewById(R.id.share_wx).performClick();
        // Waiting for the share result means the refusal has been handled before the two checks
        // run.
        events.await(ShareVideoSingleEvent.class);
        events.unregister();
        assertFalse(ShadowToast.showedToast("分享成功"));
        assertEquals(shares, text(activity.getWindow().getDecorView(), R.id.home_relay));
    }

    @Test
    public void commentsOpenWithTheScreenAndTheInlineBoxAddsOne() {
        ShowTests.newUser();
        open(true);
        loaded();
        // With needComment true the comment dialog opens together with the screen; it is picked
        // out from the shown dialogs by its list view.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.dialoginput_list) != null).findFirst().get();
        RecyclerView list = dialog.findViewById(R.id.dialoginput_list);
        waitUntil("the comments", () -> list.getAdapter().getItemCount() > 0);
        int comments = count(activity.getWindow().getDecorView(), R.id.home_comment);
        // The dialog header must match the screen's count, e.g. 5 on the screen gives "5条评论".
        assertEquals(comments + "条评论", ((android.widget.TextView) dialog.findViewById(R.id.dialoginput_num)).getText().toString());
        int likes = count(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_goodnum);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_like).performClick();
        // The first comment's like count is polled until the server reply raises it by one.
        waitUntil("the comment liked", () -> count(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_comment_goodnum) == likes + 1);
        dialog.dismiss();

        EditText input = (EditText) view(R.id.videoactivity_commention);
        input.requestFocus();
        // Focusing the inline box must show its send button.
        assertEquals(View.VISIBLE, view(R.id.videoactivity_sent).getVisibility());
        input.setText("好看");
        click(R.id.videoactivity_sent);
        waitUntil("comment counted", () -> count(activity.getWindow().getDecorView(), R.id.home_comment) == comments + 1);
        // The screen label has the form 留言N, so 5 comments before sending must read 留言6.
        assertEquals("留言" + (comments + 1), text(activity.getWindow().getDecorView(), R.id.home_comment));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsComeTenAPageAndTheNextPageLoadsAtTheEndOfTheList() {
        ShowTests.newUser();
        TestSupport.EventCatcher events = new TestSupport.EventCatcher();
        // Eleven comments are posted first, each awaited and required to return code 0, so that
        // video 3 has more than one page of ten when it opens.
        for (int i = 0; i < 11; i++) {
            ApiRequests.commentVideo(3, 0, "评论" + i, 2, -1, false);
            assertEquals(0, events.await(CommentVideoEvent.class).getCode());
        }
        events.unregister();
        Intent intent = new Intent(FanApplication.appContext, VideoActivity.class)
                .putExtra("videoId", 3L).putExtra("needComment", true);
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.dialoginput_list) != null).findFirst().get();
        RecyclerView list = dialog.findViewById(R.id.dialoginput_list);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        // The first page must hold exactly 10 comments.
        waitUntil("page 1", () -> adapter.getDataCount() == 10);
        // one more comment sent from the dialog: the next page still comes at the end of the list
        loaded();
        ((EditText) dialog.findViewById(R.id.dialoginput_commention)).setText("第十二条");
        dialog.findViewById(R.id.dialoginput_sent).performClick();
        // A comment sent from the dialog is added directly, so the count goes from 10 to 11
        // without a page load.
        waitUntil("the comment sent", () -> adapter.getDataCount() == 11);
        // The total is read from the header by stripping its suffix, e.g. "12条评论" gives 12.
        int total = Integer.parseInt(((android.widget.TextView) dialog.findViewById(R.id.dialoginput_num)).getText().toString().replace("条评论", ""));
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        // Each retry advances the looper 50 ms so the scroll and the page load can run. The
        // expected count is the 11 loaded plus at most 10 more: a total of 12 gives 11 + min(2,
        // 10) = 13.
        waitUntil("page 2", () -> {
            ShowTests.pass(50);
            return adapter.getDataCount() == 11 + Math.min(total - 10, 10);
        });
    }

    @Test
    public void actionsNeedALoginAndOneCannotFollowOneself() {
        open(false);
        loaded();
        click(R.id.home_group);
        click(R.id.home_like_button);
        // A logged-out like must open login instead of liking.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login("13800000002", "a123456"); // Bob
        click(R.id.home_group_small);
        // Logged in as the video's owner, following must show the toast and not follow.
        assertEquals("不能关注自己哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineNothingLoadsAndOnMobileDataItAsksFirst() {
        ShowTests.network(-1);
        open(false);
        // With no active network, opening the screen must show the failure toast at once, and the
        // like button stays GONE.
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        click(R.id.home_group);
        assertEquals(View.GONE, view(R.id.home_like_button).getVisibility());
        // This screen is destroyed so that the second open builds a new one, which activity then
        // refers to.
        controller.pause().stop().destroy();

        ShowTests.network(ConnectivityManager.TYPE_MOBILE);
        open(false);
        // The prompt is the latest dialog shown; its root view is reached from its title.
        View prompt = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title).getRootView();
        assertEquals("当前为移动数据流量，是否继续播放", text(prompt, R.id.dialog_title));
        prompt.findViewById(R.id.dialog_confirm).performClick();
        loaded();
        // Confirming must load the video and change NormalActivity.mobileDataPrompt from 1 to 0.
        assertEquals(0, NormalActivity.mobileDataPrompt);
    }
}
