package com.ixnetix.allpai.home;

import android.graphics.SurfaceTexture;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.home.bean.SearchHotEvent;
import com.ixnetix.allpai.home.bean.SearchTopicEvent;
import com.ixnetix.allpai.home.bean.SearchUserEvent;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.home.bean.SearchVideoEvent;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.show.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static com.ixnetix.allpai.home.HomeTests.layout;
import static com.ixnetix.allpai.home.HomeTests.row;
import static com.ixnetix.allpai.home.HomeTests.started;
import static com.ixnetix.allpai.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18 and 19 on SearchActivity against the stand-in server: hints while typing, the four result
 * tabs with their pages and empty state, and what a result row offers (follow, like, comment,
 * share, open a video, a user or a topic).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;
    private EditText input;
    private ListView hints;
    private RadioGroup tabs;
    private RecyclerView results;

    @Before
    public void setUp() {
        HomeTests.freshStart();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        input = activity.findViewById(R.id.search_contant);
        hints = activity.findViewById(R.id.search_hint);
        tabs = activity.findViewById(R.id.search_selecter);
        results = activity.findViewById(R.id.search_recyclerview);
    }

    /** Taps a result tab as a finger would. */
    private void tab(int id) {
        activity.findViewById(id).performClick();
    }

    /** Types the text and presses the keyboard's search key; waits for the first page. */
    private void search(String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForResults();
    }

    private void waitForResults() {
        waitUntil("the results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
    }

    /** Scrolls the results to their last row as a finger would, and lets the scroll settle. */
    private void scrollToEnd() {
        results.smoothScrollToPosition(results.getAdapter().getItemCount() - 1);
        HomeTests.pass(3000);
    }

    private List<String> hintTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < hints.getAdapter().getCount(); i++) {
            texts.add(hints.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    @Test
    public void hintsFollowTheTypedTextAndATappedHintSearches() {
        open();
        assertEquals("opening the screen searches nothing", null, results.getAdapter());
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        input.setText("舞");
        waitUntil("the hints", () -> hints.getVisibility() == View.VISIBLE);
        assertTrue(hintTexts().toString(), hintTexts().contains("舞蹈") && hintTexts().contains("街头舞蹈"));
        SpannableString first = (SpannableString) hints.getAdapter().getItem(0);
        ForegroundColorSpan[] spans = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals("the typed text is coloured", 1, spans.length);
        assertEquals(first.toString().indexOf("舞"), first.getSpanStart(spans[0]));
        assertEquals(activity.getResources().getColor(R.color.yellow), spans[0].getForegroundColor());
        catcher.await(SearchHotEvent.class);

        // A reply for text no longer in the box is dropped, and an empty reply keeps the hints.
        input.setText("猫");
        input.setText("猫不存在的词");
        catcher.await(SearchHotEvent.class);
        catcher.await(SearchHotEvent.class);
        catcher.unregister();
        layout(results);
        assertTrue(hintTexts().toString(), hintTexts().contains("街头舞蹈"));

        int pick = hintTexts().indexOf("街头舞蹈");
        hints.performItemClick(hints.getAdapter().getView(pick, null, hints), pick, pick);
        assertEquals("街头舞蹈", input.getText().toString());
        assertEquals(View.GONE, hints.getVisibility());
        waitForResults();
        assertEquals(R.id.search_synthesis, tabs.getCheckedRadioButtonId());
        assertEquals("街头舞蹈", text(row(results, 0, R.id.searchtopic_name)));
        assertEquals(View.VISIBLE, row(results, 0, R.id.searchtopic_head).getVisibility());
        row(results, 0, R.id.searchtopic_body).performClick();
        assertEquals(1L, started(activity, TopicActivity.class).getLongExtra("topicId", 0));
    }

    @Test
    public void theVideoTabShowsTwoVideosARowAndLoadsTheNextPage() {
        open();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        input.setText("o");
        activity.findViewById(R.id.search_video).performClick();
        waitForResults();
        SearchVideoEvent first = catcher.await(SearchVideoEvent.class);
        int total = first.getSearchVideoBean().getTotalCount();
        assertTrue("Bob's and Carol's videos: " + total, total > 10);
        assertEquals(5 + 1, results.getAdapter().getItemCount());

        scrollToEnd();
        SearchVideoEvent second = catcher.await(SearchVideoEvent.class);
        catcher.unregister();
        assertEquals(2, second.getSearchVideoBean().getCurrPage());
        assertEquals((total + 1) / 2, results.getAdapter().getItemCount() - (total > 20 ? 1 : 0));

        View cover = row(results, 0, R.id.searchvideo_cover_left);
        cover.performClick();
        long id = first.getSearchVideoBean().getList().get(0).getVideoId();
        assertEquals(id, started(activity, VideoActivity.class).getLongExtra("videoId", 0));
        row(results, 0, R.id.searchvideo_name_left).performClick();
        assertEquals(id, started(activity, PersonActivity.class).getLongExtra("videoId", 0));
    }

    @Test
    public void theUserTabLoadsTheNextPageAndTheAllTabShowsThreeUsersAtMost() {
        for (int i = 0; i < 8; i++) {
            HomeTests.register();
        }
        open();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        input.setText("1000");
        tab(R.id.search_user);
        waitForResults();
        int total = catcher.await(SearchUserEvent.class).getSearchUserBean().getTotalCount();
        assertEquals(10 + 1, results.getAdapter().getItemCount());
        assertEquals("凡拍ID：10000001", text(row(results, 0, R.id.searchuser_id)));
        assertEquals("Alice", text(row(results, 0, R.id.searchuser_name)));
        scrollToEnd();
        assertEquals(2, catcher.await(SearchUserEvent.class).getSearchUserBean().getCurrPage());
        catcher.unregister();
        layout(results);
        assertEquals(Math.min(total, 20) + (total > 20 ? 1 : 0), results.getAdapter().getItemCount());
        row(results, 1, R.id.searchuser_body).performClick();
        assertEquals(2L, started(activity, PersonActivity.class).getLongExtra("userId", 0));

        RecyclerView.Adapter users = results.getAdapter();
        int count = users.getItemCount();
        tab(R.id.search_synthesis);
        waitForResults();
        assertEquals("three users and the list's footer", 3 + 1, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(results, 0, R.id.searchuser_head).getVisibility());
        assertEquals(View.GONE, row(results, 2, R.id.searchuser_head).getVisibility());
        row(results, 0, R.id.searchuser_more).performClick();
        assertEquals(R.id.search_user, tabs.getCheckedRadioButtonId());
        assertEquals("the same keyword keeps the list", users, results.getAdapter());
        assertEquals(count, users.getItemCount());
    }

    @Test
    public void theTopicTabLoadsTheNextPageAndOpensATopic() {
        HomeTests.newUser();
        String word = HomeTests.unique("话题");
        for (int i = 0; i < 11; i++) {
            HomeTests.addTopic(word + "第" + i);
        }
        open();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        input.setText(word);
        tab(R.id.search_topic);
        waitForResults();
        assertEquals(1, catcher.await(SearchTopicEvent.class).getSearchTopicBean().getCurrPage());
        assertEquals(10 + 1, results.getAdapter().getItemCount());
        assertEquals("0人参与", text(row(results, 0, R.id.searchtopic_join)));
        scrollToEnd();
        assertEquals(2, catcher.await(SearchTopicEvent.class).getSearchTopicBean().getCurrPage());
        catcher.unregister();
        layout(results);
        assertEquals("the footer is gone after the last page", 11, results.getAdapter().getItemCount());
        View last = row(results, 10, R.id.searchtopic_name);
        assertTrue(text(last), text(last).startsWith(word));
        row(results, 10, R.id.searchtopic_body).performClick();
        assertTrue(started(activity, TopicActivity.class).getLongExtra("topicId", 0) > 0);
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyStateOnEveryTab() {
        open();
        String word = HomeTests.unique("没有");
        search(word);
        for (int id : new int[]{R.id.search_video, R.id.search_user, R.id.search_topic, 0}) {
            assertEquals(1, results.getAdapter().getItemCount());
            layout(results);
            assertEquals("抱歉，没有找到您想要的～", text(results.findViewHolderForAdapterPosition(0).itemView));
            if (id != 0) {
                RecyclerView.Adapter before = results.getAdapter();
                tab(id);
                waitUntil("the next tab", () -> results.getAdapter() != before && results.getAdapter().getItemCount() > 0);
            }
        }
    }

    @Test
    public void theAllTabListsUsersThenVideosAndOpensThem() {
        open();
        search("Carol");
        assertEquals("Carol", text(row(results, 0, R.id.searchuser_name)));
        assertEquals("关注ta", text(row(results, 0, R.id.searchuser_concern)));
        row(results, 0, R.id.searchuser_body).performClick();
        assertEquals(3L, started(activity, PersonActivity.class).getLongExtra("userId", 0));

        assertEquals("Carol", text(row(results, 1, R.id.searchsynthesis_name)));
        row(results, 1, R.id.searchsynthesis_contant).performClick();
        long videoId = started(activity, VideoActivity.class).getLongExtra("videoId", 0);
        assertTrue(videoId > 0);
        row(results, 1, R.id.searchsynthesis_name).performClick();
        android.content.Intent person = started(activity, PersonActivity.class);
        assertEquals(3L, person.getLongExtra("userId", 0));
        assertEquals(videoId, person.getLongExtra("videoId", 0));
    }

    @Test
    public void followsAUserFromTheUserTabAndUnfollowsFromTheAllTabButNotOneself() {
        String phone = HomeTests.newUser();
        open();
        input.setText("Carol");
        tab(R.id.search_user);
        waitForResults();
        View follow = row(results, 0, R.id.searchuser_concern);
        assertEquals("关注ta", text(follow));
        follow.performClick();
        waitUntil("followed", () -> "已关注".equals(text(row(results, 0, R.id.searchuser_concern))));

        tab(R.id.search_synthesis);
        waitForResults();
        View again = row(results, 0, R.id.searchuser_concern);
        assertEquals("the server keeps the follow", "已关注", text(again));
        again.performClick();
        waitUntil("unfollowed", () -> "关注ta".equals(text(row(results, 0, R.id.searchuser_concern))));
        tab(R.id.search_user);
        search("Carol");
        assertEquals("the server dropped the follow", "关注ta", text(row(results, 0, R.id.searchuser_concern)));

        search("用户" + phone.substring(7));
        row(results, 0, R.id.searchuser_concern).performClick();
        assertEquals("不能关注自己哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("关注ta", text(row(results, 0, R.id.searchuser_concern)));
    }

    /** Opens the all tab on one video, made the playing row once its surface exists. */
    private SearchVideoBean.SubSearchVideoBean.VideoBean searchOneVideo() {
        open();
        search("番茄炒蛋");
        TextureView player = (TextureView) row(results, 0, R.id.searchsynthesis_player);
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 100, 100);
        waitUntil("the video plays", () -> {
            HomeTests.pass(100);
            return row(results, 0, R.id.searchsynthesis_cover).getVisibility() == View.GONE;
        });
        return (SearchVideoBean.SubSearchVideoBean.VideoBean) ((SearchResultAdapter) results.getAdapter()).getItem2(0);
    }

    private int count(int id) {
        return Integer.parseInt(text(row(results, 0, id)));
    }

    @Test
    public void likesAndUnlikesAVideoOfTheAllTab() {
        HomeTests.newUser();
        searchOneVideo();
        int likes = count(R.id.searchsynthesis_like);
        row(results, 0, R.id.searchsynthesis_like).performClick();
        waitUntil("liked", () -> count(R.id.searchsynthesis_like) == likes + 1);
        search("番茄炒蛋");
        assertEquals("the server counts the like", likes + 1, count(R.id.searchsynthesis_like));
        assertEquals(1, ((SearchVideoBean.SubSearchVideoBean.VideoBean) ((SearchResultAdapter) results.getAdapter()).getItem2(0)).getType());
    }

    @Test
    public void commentsAndRepliesOnAVideoOfTheAllTab() {
        HomeTests.newUser();
        searchOneVideo();
        int comments = count(R.id.searchsynthesis_comment);
        row(results, 0, R.id.searchsynthesis_comment).performClick();
        assertTrue(activity.commentDialog.isShowing());
        TextView heading = activity.commentDialog.findViewById(R.id.dialoginput_num);
        waitUntil("the comments", () -> heading.getText().toString().equals(comments + "条评论"));
        assertEquals(Math.min(comments, 10), activity.comments.size());

        EditText box = activity.commentDialog.findViewById(R.id.dialoginput_commention);
        box.setText("看起来真好吃");
        activity.commentDialog.findViewById(R.id.dialoginput_sent).performClick();
        waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals((comments + 1) + "条评论", heading.getText().toString());
        assertEquals("看起来真好吃", activity.comments.get(0).getContent());
        assertEquals("", box.getText().toString());
        assertEquals(comments + 1, count(R.id.searchsynthesis_comment));

        String name = activity.comments.get(1).getNickName();
        row(activity.commentRecycler, 1, R.id.item_comment_content).performClick();
        assertEquals("@" + name, box.getHint().toString());
        box.setText("同意");
        activity.commentDialog.findViewById(R.id.dialoginput_sent).performClick();
        waitUntil("the reply", () -> activity.comments.get(1).getSonList() != null
                && !activity.comments.get(1).getSonList().isEmpty()
                && "同意".equals(activity.comments.get(1).getSonList().get(0).getContent()));
        assertEquals("写评论", box.getHint().toString());
        activity.commentDialog.findViewById(R.id.dialoginput_close).performClick();
        assertTrue(!activity.commentDialog.isShowing());
    }

    @Test
    public void sharesIgnoresAndReportsAVideoOfTheAllTab() {
        HomeTests.newUser();
        SearchVideoBean.SubSearchVideoBean.VideoBean video = searchOneVideo();
        int shares = count(R.id.searchsynthesis_reply);
        row(results, 0, R.id.searchsynthesis_reply).performClick();
        HomeTests.pass(50);
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        share.getDialog().findViewById(R.id.share_wx).performClick();
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shares + 1, count(R.id.searchsynthesis_reply));

        row(results, 0, R.id.searchsynthesis_reply).performClick();
        HomeTests.pass(50);
        share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        share.getDialog().findViewById(R.id.share_ignore).performClick();
        waitUntil("the ignore dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("操作成功，我们将屏蔽或减少该类视频的推送。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        row(results, 0, R.id.searchsynthesis_reply).performClick();
        HomeTests.pass(50);
        share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        share.getDialog().findViewById(R.id.share_report).performClick();
        android.content.Intent report = started(activity, ReportActivity.class);
        assertEquals(2, report.getIntExtra("type", 0));
        assertEquals(video.getVideoId(), report.getLongExtra("toId", 0));
    }
}
