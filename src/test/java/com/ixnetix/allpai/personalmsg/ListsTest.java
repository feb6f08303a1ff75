/*
 * Exercises three personalmsg list screens, liked videos, followed users and comment messages,
 * against a running server. Each test creates users and data through Accounts and ApiRequests,
 * opens the screen and polls its RecyclerView until the expected row count arrives. The row helper
 * lays the list out before asking for a view holder. nextStarted reads the intent a click fired,
 * so the tests check where a row leads without running the target. Each test ends by opening a
 * fresh instance of the screen, proving the change reached the server and not just the open list.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.home.bean.SearchLikeVideoEvent;
import com.ixnetix.allpai.personalmsg.bean.AttentUserEvent;
import com.ixnetix.allpai.show.VideoActivity;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My liked videos, the users I follow and the comment messages, each against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        // Resets EventBus and waits for the server before each test.
        Accounts.setUp();
    }

    /**
     * Gives -1 while no adapter is set, so a poll comparing to 0 or more keeps waiting; otherwise
     * the count of data items, which can be 0 while an empty placeholder row is still drawn.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount();
    }

    /**
     * Laying out first creates the view holders; findViewHolderForAdapterPosition returns null for
     * a position without one, which would throw here.
     */
    private static View row(RecyclerView list, int position) {
        Accounts.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so successive calls see successive starts and a
     * stale click cannot be read twice.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void likedVideosShowAndALikeIsRemoved() {
        // newUser leaves the new user logged in, so it both publishes and likes its own two
        // videos.
        Accounts.newUser();
        long first = Accounts.publish("liked1");
        long second = Accounts.publish("liked2");
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        for (long videoId : new long[]{first, second}) {
            // The like's answer arrives as a SearchLikeVideoEvent; each like must succeed before
            // the next request is sent.
            ApiRequests.likeVideo(videoId, 1, -1, 1);
            assertEquals(0, catcher.await(SearchLikeVideoEvent.class).getCode());
        }
        catcher.unregister();

        LikeListActivity activity = Robolectric.setupActivity(LikeListActivity.class);
        RecyclerView list = activity.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("my liked videos", () -> rows(list) == 2);
        // Row 0 is the second video, the last one liked, and its like count reads 1 from this
        // user's single like.
        View newest = row(list, 0);
        assertEquals("1", text(newest, R.id.item_like_video_good_num_tv));
        newest.findViewById(R.id.item_like_video_icon).performClick();
        Intent play = nextStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(second, play.getLongExtra("videoId", -1));

        // A long press on the cover asks whether to remove the video; confirming removes the like
        // and the list drops to one row.
        newest.findViewById(R.id.item_like_video_icon).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("移除该视频？", text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
        dialog.findViewById(R.id.dialog_confirm).performClick();
        TestSupport.waitUntil("the like is removed", () -> rows(list) == 1);

        // A new screen loads from the server again, so one remaining row, playing the first video,
        // proves the removal was saved.
        LikeListActivity again = Robolectric.setupActivity(LikeListActivity.class);
        RecyclerView list2 = again.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("my liked videos", () -> rows(list2) == 1);
        row(list2, 0).findViewById(R.id.item_like_video_icon).performClick();
        assertEquals(first, nextStarted().getLongExtra("videoId", -1));
    }

    @Test
    public void noLikedVideosShowTheEmptyView() {
        Accounts.newUser();
        // Built through a controller so the same activity can be recreated below.
        ActivityController<LikeListActivity> controller = Robolectric.buildActivity(LikeListActivity.class).setup();
        View empty = controller.get().findViewById(R.id.single_recycler_empty);
        TestSupport.waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("亲爱的，还没有喜欢的作品哦～", text(empty, R.id.empty_title));
        assertEquals("赶紧去点赞吧！", text(empty, R.id.empty_body));

        // Recreating the activity, as a rotation does, and waiting half a second must leave
        // exactly one list under like_video_view rather than a second one added beside the old.
        controller.recreate();
        Accounts.settle(500);
        assertEquals("one video list after a rotation", 1,
                Accounts.all(controller.get().findViewById(R.id.like_video_view), R.id.single_recycler_view).size());
    }

    @Test
    public void followingListOpensAUserWhoIsThenUnfollowed() {
        // star is created first and me second, so me is the logged-in user that follows star.
        UserBean star = Accounts.newUser();
        UserBean me = Accounts.newUser();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        ApiRequests.followUser(star.getUserId(), 1, null);
        assertEquals(0, catcher.await(AttentUserEvent.class).getCode());
        catcher.unregister();
        // Switching to star to publish after the follow, then back to me, gives star a work newer
        // than the follow, which is what shows the dot.
        TestSupport.login(star.getMobile(), Accounts.PASSWORD);
        Accounts.publish("starwork");
        TestSupport.login(me.getMobile(), Accounts.PASSWORD);

        AttentionListActivity activity = Robolectric.setupActivity(AttentionListActivity.class);
        assertEquals("关注", text(activity.findViewById(android.R.id.content), R.id.title_text));
        RecyclerView list = activity.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("the users I follow", () -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals(star.getNickName(), text(row, R.id.item_attention_nick_name));
        // The create time is expected as today's date in yyyy-MM-dd with the China locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(row, R.id.item_attention_create_time));
        // Counters for a user with one fresh work and nothing else.
        assertEquals("作品：1", text(row, R.id.item_attention_work_num));
        assertEquals("点赞：0", text(row, R.id.item_attention_fans_num));
        assertEquals("关注：0", text(row, R.id.item_attention_look_num));
        assertEquals("a work since the follow shows the dot", View.VISIBLE, row.findViewById(R.id.item_attention_point).getVisibility());

        // Opening the user also hides the dot, as the fresh row lookup below shows.
        row.findViewById(R.id.item_attention_body).performClick();
        Intent open = nextStarted();
        assertEquals(PersonActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(star.getUserId(), open.getLongExtra("userId", -1));
        // source 1 is what the row passes; PersonActivityTest opens the page the same way.
        assertEquals(1, open.getIntExtra("source", -1));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_attention_point).getVisibility());

        // Starting the very intent the row fired opens star's page; the follow button's text
        // reflects the follow once the page has loaded.
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, open).setup().get();
        TextView concern = person.findViewById(R.id.person_concern);
        TestSupport.waitUntil("the user's page", () -> "取消关注".equals(concern.getText().toString()));
        // Clicking while following unfollows, and the label turns back.
        concern.performClick();
        TestSupport.waitUntil("the unfollow", () -> "关注TA".equals(concern.getText().toString()));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        AttentionListActivity again = Robolectric.setupActivity(AttentionListActivity.class);
        RecyclerView list2 = again.findViewById(R.id.single_recycler_view);
        // After unfollowing the data count is 0, yet position 0 still holds a drawn row: the empty
        // placeholder.
        TestSupport.waitUntil("the empty list", () -> rows(list2) == 0);
        assertEquals("亲爱的，还没关注任何人～", text(row(list2, 0), R.id.empty_title));
    }

    @Test
    public void commentMessagesShowCommentsOnMyWorksAndSendAReply() {
        // me publishes, then fan is created and left logged in, so the comment below is written by
        // fan.
        UserBean me = Accounts.newUser();
        long work = Accounts.publish("mywork");
        UserBean fan = Accounts.newUser();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        // Comments on me's work while fan is logged in; me's user id is passed along with it.
        ApiRequests.commentVideo(work, 0, "真好看", me.getUserId(), -1, false);
        assertEquals(0, catcher.await(CommentVideoEvent.class).getCode());
        catcher.unregister();
        // Logs me back in, since the screen lists comments on the logged-in user's works.
        TestSupport.login(me.getMobile(), Accounts.PASSWORD);

        MessageCommentActivity activity = Robolectric.setupActivity(MessageCommentActivity.class);
        RecyclerView list = activity.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("my comment messages", () -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals(fan.getNickName(), text(row, R.id.item_commentlist_name));
        assertEquals("真好看", text(row, R.id.item_commentlist_comment));

        // Clicking the row body opens the video with needComment set; clicking the name opens the
        // commenter's page, also carrying the video id.
        row.findViewById(R.id.item_commentlist_body).performClick();
        Intent play = nextStarted();
        assertEquals(work, play.getLongExtra("videoId", -1));
        assertTrue(play.getBooleanExtra("needComment", false));
        row.findViewById(R.id.item_commentlist_name).performClick();
        Intent person = nextStarted();
        assertEquals(fan.getUserId(), person.getLongExtra("userId", -1));
        assertEquals(work, person.getLongExtra("videoId", -1));

        View replyBar = activity.findViewById(R.id.message_comment_reply_view);
        assertEquals(View.GONE, replyBar.getVisibility());
        // Clicking the comment text shows the reply bar, with a hint naming the commenter.
        row.findViewById(R.id.item_commentlist_comment).performClick();
        assertEquals(View.VISIBLE, replyBar.getVisibility());
        TextView input = activity.findViewById(R.id.message_comment_input);
        assertEquals("回复 " + fan.getNickName() + "：", input.getHint().toString());
        // An empty reply is refused with a toast before anything is sent.
        activity.findViewById(R.id.message_comment_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("谢谢");
        activity.findViewById(R.id.message_comment_send).performClick();
        // After a successful reply the bar hides and the row's inner ListView starts with my
        // nickname and the reply text.
        TestSupport.waitUntil("the reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, replyBar.getVisibility());
        String line = me.getNickName() + "：谢谢";
        assertEquals(line, ((ListView) row(list, 0).findViewById(R.id.item_commentlist_lv)).getAdapter().getItem(0));

        // A fresh screen shows the same line, so the reply was stored on the server.
        MessageCommentActivity again = Robolectric.setupActivity(MessageCommentActivity.class);
        RecyclerView list2 = again.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("my comment messages", () -> rows(list2) == 1);
        assertEquals(line, ((ListView) row(list2, 0).findViewById(R.id.item_commentlist_lv)).getAdapter().getItem(0));
    }
}
