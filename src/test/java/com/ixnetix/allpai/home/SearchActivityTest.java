/*
 * Drives SearchActivity with real requests. Tests type into the box or tap tabs, wait for the page
 * event the checked tab asks for, then read bound rows through HomeTests.row. searchBy is the core
 * step: it registers a catcher before the action so the reply cannot be missed, and it picks the
 * awaited event type from the tab checked after the action. Player tests start with searchAndPlay,
 * which hands the first row a surface and advances the clock until playback hides the cover. The
 * comment and share tests then work on that row and the dialogs it opens.
 */
package com.ixnetix.allpai.home;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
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
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.event.BaseEvent;
import com.ixnetix.allpai.home.bean.AttentUserSearchEvent;
import com.ixnetix.allpai.home.bean.SearchHotEvent;
import com.ixnetix.allpai.home.bean.SearchSynthesisBean;
import com.ixnetix.allpai.home.bean.SearchSynthesisEvent;
import com.ixnetix.allpai.home.bean.SearchTopicEvent;
import com.ixnetix.allpai.home.bean.SearchUserEvent;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.home.bean.SearchVideoEvent;
import com.ixnetix.allpai.home.bean.ShareVideoSearchEvent;
import com.ixnetix.allpai.home.bean.TopicInfoEvent;
import com.ixnetix.allpai.home.bean.TopicVideoBean;
import com.ixnetix.allpai.home.bean.TopicVideoEvent;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;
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

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static com.ixnetix.allpai.home.HomeTests.layout;
import static com.ixnetix.allpai.home.HomeTests.row;
import static com.ixnetix.allpai.home.HomeTests.started;
import static com.ixnetix.allpai.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SearchActivity against the stand-in server: hints while typing, the four result
 * tabs with their pages and empty state, and what a result row offers (follow, like, comment,
 * share, open a video, a user or a topic).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Views are looked up once per open and reused by every helper, so open must run before any of
     * them.
     */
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
        // Skips a controller that a test already destroyed and set to null.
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

    /** Does what starts a search and waits for the page that the checked tab asked for. */
    private <T extends BaseEvent> T searchBy(Runnable action) {
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            action.run();
            // Read after the action, so a tab tap waits for that tab's page. Any tab other than
            // video, user or topic counts as the all tab.
            int tab = tabs.getCheckedRadioButtonId();
            Class<? extends BaseEvent> type = tab == R.id.search_video ? SearchVideoEvent.class : tab == R.id.search_user
                    ? SearchUserEvent.class : tab == R.id.search_topic ? SearchTopicEvent.class : SearchSynthesisEvent.class;
            Object page = catcher.await(type);
            // The rows are laid out before the event is returned, so callers can read them at
            // once.
            layout(results);
            // Unchecked cast: the caller's T must match the checked tab's event, or the call site
            // throws ClassCastException.
            @SuppressWarnings("unchecked") T event = (T) page;
            return event;
        } finally {
            catcher.unregister();
        }
    }

    /** Types the text and presses the keyboard's search key. */
    private <T extends BaseEvent> T search(final String text) {
        return searchBy(() -> {
            input.setText(text);
            // Pressing the keyboard's search key is what starts a search. Setting the text alone
            // only asks for hints, as the hint test shows.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        });
    }

    /** Scrolls the results to their last row as a finger would, and lets the scroll settle. */
    private void scrollToEnd() {
        // Reaching the last row is what makes the list ask for its next page. The 3000 ms lets the
        // smooth scroll settle and the load start.
        results.smoothScrollToPosition(results.getAdapter().getItemCount() - 1);
        HomeTests.pass(3000);
    }

    private List<String> hintTexts() {
        List<String> texts = new ArrayList<>();
        // Each hint is a SpannableString, and toString gives its plain text.
        for (int i = 0; i < hints.getAdapter().getCount(); i++) {
            texts.add(hints.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    @Test
    public void hintsFollowTheTypedTextAndATappedHintSearches() {
        open();
        // There is no adapter until the first search, so the list starts blank rather than showing
        // the empty state.
        assertEquals("opening the screen searches nothing", null, results.getAdapter());
        // Registered before typing, so the hint reply for every text change below is caught in
        // order.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        input.setText("舞");
        waitUntil("the hints", () -> hints.getVisibility() == View.VISIBLE);
        assertTrue(hintTexts().toString(), hintTexts().contains("舞蹈") && hintTexts().contains("街头舞蹈"));
        // The first hint must carry exactly one colour span, starting where the typed character
        // appears, in the app's yellow.
        SpannableString first = (SpannableString) hints.getAdapter().getItem(0);
        ForegroundColorSpan[] spans = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals("the typed text is coloured", 1, spans.length);
        assertEquals(first.toString().indexOf("舞"), first.getSpanStart(spans[0]));
        assertEquals(activity.getResources().getColor(R.color.yellow), spans[0].getForegroundColor());
        // Taken now, so the two awaits below see only the replies for the next two texts.
        catcher.await(SearchHotEvent.class);

        // A reply for text no longer in the box is dropped, and an empty reply keeps the hints.
        input.setText("猫");
        // The second text replaces the first before either reply arrives. Both replies are
        // awaited, and the assertion then shows that neither changed the hints.
        input.setText("猫不存在的词");
        catcher.await(SearchHotEvent.class);
        catcher.await(SearchHotEvent.class);
        catcher.unregister();
        assertTrue(hintTexts().toString(), hintTexts().contains("街头舞蹈") && !hintTexts().contains("萌宠日常"));

        final int pick = hintTexts().indexOf("街头舞蹈");
        // Tapping a hint fills the box, hides the hints and searches on the all tab, so searchBy
        // waits for the synthesis page.
        searchBy(() -> hints.performItemClick(hints.getAdapter().getView(pick, null, hints), pick, pick));
        assertEquals("街头舞蹈", input.getText().toString());
        assertEquals(View.GONE, hints.getVisibility());
        assertEquals(R.id.search_synthesis, tabs.getCheckedRadioButtonId());
        // Row 0 is a topic row carrying the all tab's topic heading, and tapping its body must
        // open the topic with id 1.
        assertEquals("街头舞蹈", text(row(results, 0, R.id.searchtopic_name)));
        assertEquals(View.VISIBLE, row(results, 0, R.id.searchtopic_head).getVisibility());
        row(results, 0, R.id.searchtopic_body).performClick();
        assertEquals(1L, started(activity, TopicActivity.class).getLongExtra("topicId", 0));
    }

    @Test
    public void theVideoTabShowsTwoVideosARowAndLoadsTheNextPage() {
        open();
        // With nothing typed, the video tab lists every video on the server.
        SearchVideoEvent all = searchBy(() -> tab(R.id.search_video));
        assertTrue("an empty box lists every video", all.getSearchVideoBean().getTotalCount() >= 14);
        // Ten videos, two per row, make five rows, plus the footer row that loads more.
        assertEquals(5 + 1, results.getAdapter().getItemCount());
        // Row 4 must have a right-hand video, so the tenth video fills the last row.
        row(results, 4, R.id.searchvideo_contant_right);

        SearchVideoEvent first = search("o");
        int total = first.getSearchVideoBean().getTotalCount();
        assertTrue("Bob's and Carol's videos: " + total, total > 10);
        assertEquals("five rows of two and the footer", 5 + 1, results.getAdapter().getItemCount());

        SearchVideoEvent second = searchBy(this::scrollToEnd);
        assertEquals(2, second.getSearchVideoBean().getCurrPage());
        // After page two the list holds min(total, 20) videos two per row, rounded up, plus a
        // footer only while more remain. For example, a total of 14 gives (14 + 1) / 2 = 7 rows,
        // and a total of 25 gives 10 + 1 = 11.
        assertEquals((Math.min(total, 20) + 1) / 2 + (total > 20 ? 1 : 0), results.getAdapter().getItemCount());

        long id = first.getSearchVideoBean().getList().get(0).getVideoId();
        // Both the cover and the author name carry the first video's id, to the player and to the
        // profile respectively.
        row(results, 0, R.id.searchvideo_cover_left).performClick();
        assertEquals(id, started(activity, VideoActivity.class).getLongExtra("videoId", 0));
        row(results, 0, R.id.searchvideo_name_left).performClick();
        assertEquals(id, started(activity, PersonActivity.class).getLongExtra("videoId", 0));
    }

    @Test
    public void theUserTabLoadsTheNextPageAndTheAllTabShowsThreeUsersAtMost() {
        // More users on the server give the "1000" search enough matches for a second page, which
        // the ten rows plus footer below require.
        for (int i = 0; i < 8; i++) {
            HomeTests.register();
        }
        open();
        input.setText("1000");
        SearchUserEvent first = searchBy(() -> tab(R.id.search_user));
        int total = first.getSearchUserBean().getTotalCount();
        assertEquals(10 + 1, results.getAdapter().getItemCount());
        // The first row is the seeded user with id 10000001, shown with its label prefix.
        assertEquals("凡拍ID：10000001", text(row(results, 0, R.id.searchuser_id)));
        assertEquals("Alice", text(row(results, 0, R.id.searchuser_name)));
        SearchUserEvent second = searchBy(this::scrollToEnd);
        assertEquals(2, second.getSearchUserBean().getCurrPage());
        // One user per row, so after page two there are min(total, 20) rows, plus a footer while
        // more remain. For example, a total of 15 gives 15 rows, and a total of 30 gives 21.
        assertEquals(Math.min(total, 20) + (total > 20 ? 1 : 0), results.getAdapter().getItemCount());
        row(results, 1, R.id.searchuser_body).performClick();
        assertEquals(2L, started(activity, PersonActivity.class).getLongExtra("userId", 0));

        // Kept so the test can show below that returning to the user tab with the same keyword
        // reuses this adapter and the pages it has loaded.
        RecyclerView.Adapter users = results.getAdapter();
        int count = users.getItemCount();
        searchBy(() -> tab(R.id.search_synthesis));
        assertEquals("three users and the list's footer", 3 + 1, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(results, 0, R.id.searchuser_head).getVisibility());
        // Only the first user row carries the section heading.
        assertEquals(View.GONE, row(results, 2, R.id.searchuser_head).getVisibility());
        // The more link switches to the user tab without starting a new search.
        row(results, 0, R.id.searchuser_more).performClick();
        assertEquals(R.id.search_user, tabs.getCheckedRadioButtonId());
        assertEquals("the same keyword keeps the list", users, results.getAdapter());
        assertEquals(count, users.getItemCount());
    }

    @Test
    public void theTopicTabLoadsTheNextPageAndOpensATopic() {
        HomeTests.newUser();
        // A fresh prefix keeps topics from earlier runs out of the counts.
        String word = HomeTests.unique("话题");
        for (int i = 0; i < 11; i++) {
            HomeTests.addTopic(word + "第" + i);
        }
        open();
        input.setText(word);
        searchBy(() -> tab(R.id.search_topic));
        // Eleven topics give a full first page of ten, plus the footer.
        assertEquals(10 + 1, results.getAdapter().getItemCount());
        assertEquals("0人参与", text(row(results, 0, R.id.searchtopic_join)));
        SearchTopicEvent second = searchBy(this::scrollToEnd);
        assertEquals(2, second.getSearchTopicBean().getCurrPage());
        assertEquals("the footer is gone after the last page", 11, results.getAdapter().getItemCount());
        // The eleventh row is page two's only topic, so opening it must carry that topic's id.
        assertTrue(text(row(results, 10, R.id.searchtopic_name)).startsWith(word));
        row(results, 10, R.id.searchtopic_body).performClick();
        assertEquals(second.getSearchTopicBean().getList().get(0).getTopicId(),
                started(activity, TopicActivity.class).getLongExtra("topicId", 0));
    }

    @Test
    public void anEmptyBoxListsOnTheAllUserAndTopicTabs() {
        open();
        // An empty search on the all tab, then on the user and topic tabs; each only needs a
        // non-empty first name.
        search("");
        assertTrue(text(row(results, 0, R.id.searchuser_name)).length() > 0);
        searchBy(() -> tab(R.id.search_user));
        assertTrue(text(row(results, 0, R.id.searchuser_name)).length() > 0);
        searchBy(() -> tab(R.id.search_topic));
        assertTrue(text(row(results, 0, R.id.searchtopic_name)).length() > 0);
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyStateOnEveryTab() {
        open();
        search(HomeTests.unique("没有"));
        // The list starts on the all tab, so each pass checks the current tab's single empty-state
        // row and then switches. The trailing 0 checks the topic tab without switching. The row is
        // read directly because searchBy has already laid it out.
        for (int id : new int[]{R.id.search_video, R.id.search_user, R.id.search_topic, 0}) {
            assertEquals(1, results.getAdapter().getItemCount());
            assertEquals("抱歉，没有找到您想要的～", text(results.findViewHolderForAdapterPosition(0).itemView));
            if (id != 0) {
                searchBy(() -> tab(id));
            }
        }
    }

    @Test
    public void theAllTabListsUsersThenVideosAndOpensThem() {
        open();
        search("Carol");
        // On the all tab users come first, so row 0 is the matching user and row 1 is that user's
        // first video.
        assertEquals("Carol", text(row(results, 0, R.id.searchuser_name)));
        assertEquals("关注ta", text(row(results, 0, R.id.searchuser_concern)));
        row(results, 0, R.id.searchuser_body).performClick();
        assertEquals(3L, started(activity, PersonActivity.class).getLongExtra("userId", 0));

        assertEquals("Carol", text(row(results, 1, R.id.searchsynthesis_name)));
        row(results, 1, R.id.searchsynthesis_contant).performClick();
        long videoId = started(activity, VideoActivity.class).getLongExtra("videoId", 0);
        assertTrue(videoId > 0);
        // The portrait opens the profile with both the author's id and the video's id.
        row(results, 1, R.id.searchsynthesis_portrait).performClick();
        Intent person = started(activity, PersonActivity.class);
        assertEquals(3L, person.getLongExtra("userId", 0));
        assertEquals(videoId, person.getLongExtra("videoId", 0));
    }

    @Test
    public void followsAUserFromTheUserTabAndUnfollowsFromTheAllTabButNotOneself() {
        // The phone is kept so the test can find this user's own row later.
        String phone = HomeTests.newUser();
        open();
        input.setText("Carol");
        searchBy(() -> tab(R.id.search_user));
        View follow = row(results, 0, R.id.searchuser_concern);
        assertEquals("关注ta", text(follow));
        follow.performClick();
        // Polled, because the label changes only after the server's reply.
        waitUntil("followed", () -> "已关注".equals(text(row(results, 0, R.id.searchuser_concern))));

        searchBy(() -> tab(R.id.search_synthesis));
        View again = row(results, 0, R.id.searchuser_concern);
        assertEquals("the server keeps the follow", "已关注", text(again));
        again.performClick();
        waitUntil("unfollowed", () -> "关注ta".equals(text(row(results, 0, R.id.searchuser_concern))));
        // The explicit search below reloads the page, so the label comes from what the server
        // stored, not from the row's local state.
        tab(R.id.search_user);
        search("Carol");
        assertEquals("the server dropped the follow", "关注ta", text(row(results, 0, R.id.searchuser_concern)));

        // A new user's nickname ends in the phone's last four digits, which this search relies on.
        // Following oneself is refused locally with a toast, and the label stays unchanged.
        search("用户" + phone.substring(7));
        row(results, 0, R.id.searchuser_concern).performClick();
        assertEquals("不能关注自己哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("关注ta", text(row(results, 0, R.id.searchuser_concern)));
    }

    @Test
    public void aFollowWithoutLoginChangesNothing() {
        open();
        input.setText("Carol");
        searchBy(() -> tab(R.id.search_user));
        // Registered after the search, so the only event of this type it can hold is the follow
        // reply.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        row(results, 0, R.id.searchuser_concern).performClick();
        assertTrue("the server refuses", catcher.await(AttentUserSearchEvent.class).getCode() != 0);
        catcher.unregister();
        // A pass after the refusal lets any reaction to it run, so the unchanged label is the
        // final state.
        HomeTests.pass(50);
        assertEquals("关注ta", text(row(results, 0, R.id.searchuser_concern)));
    }

    @Test
    public void theSearchAndTopicAnswersSerializeAsTheyDeclare() throws Exception {
        // All seven requests are sent before any await, and awaiting by type makes the order in
        // which replies arrive irrelevant.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            ApiRequests.searchHot("舞");
            ApiRequests.searchSynthesis(1, 10, "o");
            ApiRequests.searchVideos(1, 10, "o");
            ApiRequests.searchUsers(1, 10, "o");
            ApiRequests.searchTopics(1, 10, "");
            ApiRequests.getTopicInfo(2);
            ApiRequests.getTopicVideos(1, 10, 0, 2);
            SearchSynthesisBean.SubSearchSynthesisBean all = catcher.await(SearchSynthesisEvent.class).getSearchSynthesisBean();
            // These lists must be non-empty, so that serialization reaches their element types and
            // not just empty collections.
            assertFalse(all.getQueryUserSearchOutVo().isEmpty() || all.getQueryVideoSearchList().isEmpty());
            TopicVideoBean topicVideos = catcher.await(TopicVideoEvent.class).getTopicVideoBean();
            assertFalse(topicVideos.getPage().getList().isEmpty());
            for (Object answer : new Object[]{catcher.await(SearchHotEvent.class).getHints(), all,
                    catcher.await(SearchVideoEvent.class).getSearchVideoBean(), catcher.await(SearchUserEvent.class).getSearchUserBean(),
                    catcher.await(SearchTopicEvent.class).getSearchTopicBean(), catcher.await(TopicInfoEvent.class).getTopicInfoBean(), topicVideos}) {
                // writeObject throws NotSerializableException if anything reachable from the
                // answer is not Serializable, which fails the test.
                new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(answer);
            }
        } finally {
            catcher.unregister();
        }
    }

    /** Opens the all tab on the text's videos, the first made the playing row once its surface exists. */
    private SearchVideoBean.SubSearchVideoBean.VideoBean searchAndPlay(String text) {
        open();
        search(text);
        // The test calls the row's surface listener itself with a new texture; this is the step
        // that lets that row start playing.
        TextureView player = (TextureView) row(results, 0, R.id.searchsynthesis_player);
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 100, 100);
        // Each poll advances the clock by 100 ms, so playback can progress until the row hides its
        // cover.
        waitUntil("the video plays", () -> {
            HomeTests.pass(100);
            return row(results, 0, R.id.searchsynthesis_cover).getVisibility() == View.GONE;
        });
        // The cast assumes that the first row of these searches is a video, not a user.
        return (SearchVideoBean.SubSearchVideoBean.VideoBean) ((SearchResultAdapter) results.getAdapter()).getItem(0);
    }

    private int count(int id) {
        // The counts on a row are bare integers, so the text parses directly.
        return Integer.parseInt(text(row(results, 0, id)));
    }

    @Test
    public void likesAVideoOfTheAllTab() {
        HomeTests.newUser();
        searchAndPlay("番茄炒蛋");
        int likes = count(R.id.searchsynthesis_like);
        row(results, 0, R.id.searchsynthesis_like).performClick();
        waitUntil("liked", () -> count(R.id.searchsynthesis_like) == likes + 1);
        search("番茄炒蛋");
        assertEquals("the server counts the like", likes + 1, count(R.id.searchsynthesis_like));
        assertEquals(1, ((SearchVideoBean.SubSearchVideoBean.VideoBean) ((SearchResultAdapter) results.getAdapter()).getItem(0)).getType());
    }

    @Test
    public void leavingTheScreenEndsThePlayingRowsProgressTicks() {
        searchAndPlay("番茄炒蛋");
        // Destroyed and set to null here, so tearDown does not destroy it a second time.
        controller.pause().stop().destroy();
        controller = null;
        HomeTests.pass(3000);
        // A zero next task time means the looper has nothing scheduled, so no repeating progress
        // update survived the destroy.
        assertEquals("nothing is left to run", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aLikedRowThatIsNotPlayingShowsItsOwnCount() {
        HomeTests.newUser();
        searchAndPlay("夏日微风");
        // Row 0 is the playing row, and its like text must not change when another row is liked.
        String playing = text(row(results, 0, R.id.searchsynthesis_like));
        int likes = Integer.parseInt(text(row(results, 1, R.id.searchsynthesis_like)));
        row(results, 1, R.id.searchsynthesis_like).performClick();
        waitUntil("the row liked", () -> Integer.parseInt(text(row(results, 1, R.id.searchsynthesis_like))) == likes + 1);
        assertEquals(playing, text(row(results, 0, R.id.searchsynthesis_like)));
    }

    @Test
    public void commentsAndRepliesOnAVideoOfTheAllTab() {
        HomeTests.newUser();
        searchAndPlay("番茄炒蛋");
        int comments = count(R.id.searchsynthesis_comment);
        row(results, 0, R.id.searchsynthesis_comment).performClick();
        // commentDialog, comments and commentRecycler are activity fields that the test reads
        // directly.
        assertTrue(activity.commentDialog.isShowing());
        TextView heading = activity.commentDialog.findViewById(R.id.dialoginput_num);
        // The heading shows the total once the first page has loaded; that page holds at most ten
        // comments.
        waitUntil("the comments", () -> heading.getText().toString().equals(comments + "条评论"));
        assertEquals(Math.min(comments, 10), activity.comments.size());

        EditText box = activity.commentDialog.findViewById(R.id.dialoginput_commention);
        box.setText("看起来真好吃");
        activity.commentDialog.findViewById(R.id.dialoginput_sent).performClick();
        waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals((comments + 1) + "条评论", heading.getText().toString());
        // A sent comment goes to the head of the list, the box is cleared, and the row's own
        // comment count goes up by one.
        assertEquals("看起来真好吃", activity.comments.get(0).getContent());
        assertEquals("", box.getText().toString());
        assertEquals(comments + 1, count(R.id.searchsynthesis_comment));
        // Liking the new comment must show one like and set its isGood flag.
        row(activity.commentRecycler, 0, R.id.item_comment_like).performClick();
        waitUntil("the comment liked", () -> "1".equals(text(row(activity.commentRecycler, 0, R.id.item_comment_goodnum))));
        assertTrue(activity.comments.get(0).isGood());

        String name = activity.comments.get(1).getNickName();
        // Tapping another comment's content turns the next send into a reply, shown by the @name
        // hint. Once the reply lands, the hint returns to the default.
        row(activity.commentRecycler, 1, R.id.item_comment_content).performClick();
        assertEquals("@" + name, box.getHint().toString());
        box.setText("同意");
        activity.commentDialog.findViewById(R.id.dialoginput_sent).performClick();
        // The reply is expected first in the parent's sonList, which may still be null before it
        // arrives.
        waitUntil("the reply", () -> activity.comments.get(1).getSonList() != null
                && !activity.comments.get(1).getSonList().isEmpty()
                && "同意".equals(activity.comments.get(1).getSonList().get(0).getContent()));
        assertEquals("写评论", box.getHint().toString());
        activity.commentDialog.findViewById(R.id.dialoginput_close).performClick();
        assertFalse(activity.commentDialog.isShowing());
    }

    @Test
    public void commentsPageOnAfterOneIsSent() {
        HomeTests.newUser();
        SearchVideoBean.SubSearchVideoBean.VideoBean video = searchAndPlay("番茄炒蛋");
        TestSupport.EventCatcher events = new TestSupport.EventCatcher();
        // Ten comments are sent through ApiRequests directly, each awaited, so all are stored
        // before the dialog loads and a second page is certain.
        for (int i = 0; i < 10; i++) {
            ApiRequests.commentVideo(video.getVideoId(), 0, "评论" + i, video.getUserId(), -1, false);
            events.await(CommentVideoEvent.class);
        }
        events.unregister();
        row(results, 0, R.id.searchsynthesis_comment).performClick();
        waitUntil("page 1", () -> activity.comments.size() == 10);
        ((EditText) activity.commentDialog.findViewById(R.id.dialoginput_commention)).setText("第十一条");
        activity.commentDialog.findViewById(R.id.dialoginput_sent).performClick();
        // The sent comment is added locally, making eleven while only page one has been loaded.
        waitUntil("the comment", () -> activity.comments.size() == 11);
        activity.commentRecycler.smoothScrollToPosition(activity.commentRecycler.getAdapter().getItemCount() - 1);
        // Scrolling to the end must still fetch page two despite the extra local item; each poll
        // passes 50 ms so the scroll and the load can run.
        waitUntil("page 2", () -> {
            HomeTests.pass(50);
            return activity.comments.size() > 11;
        });
    }

    /** Taps the share button of the row and then the dialog's button. */
    private void share(int position, int button) {
        row(results, position, R.id.searchsynthesis_reply).performClick();
        // The dialog is a fragment shown through a transaction, so a pass is needed before
        // findFragmentByTag can find it.
        HomeTests.pass(50);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getDialog().findViewById(button).performClick();
    }

    @Test
    public void recordWithTheSoundOfARowThatIsNotPlayingTakesThatVideosLength() {
        HomeTests.newUser();
        searchAndPlay("夏日微风");
        // Row 1's URL, not the URL of the playing row.
        String url = ((SearchVideoBean.SubSearchVideoBean.VideoBean) ((SearchResultAdapter) results.getAdapter()).getItem(1)).getVideoUrl();
        // Only row 1's downloaded file reports 7000 ms, so that value can only come from the
        // shared row.
        TestSupport.downloadedVideoLasts(url, 7000); // row 0 plays a 3 s video
        share(1, R.id.share_record);
        Intent[] take = new Intent[1];
        // Polled, because the take screen starts only after the share dialog's download finishes.
        // The assignment inside the lambda keeps the intent once it has been seen.
        waitUntil("the take screen", () -> (take[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // max_duration must equal the shared row's length, not the playing row's.
        assertEquals(7000, take[0].getIntExtra("max_duration", -1));
    }

    @Test
    public void sharesIgnoresAndReportsAVideoOfTheAllTab() {
        HomeTests.newUser();
        SearchVideoBean.SubSearchVideoBean.VideoBean video = searchAndPlay("番茄炒蛋");
        int shares = count(R.id.searchsynthesis_reply);
        // A confirmed share must show a toast and raise the row's share count by one.
        share(0, R.id.share_wx);
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shares + 1, count(R.id.searchsynthesis_reply));

        // Ignore answers with a dialog whose message is checked, and report opens ReportActivity
        // with type 2 and the video's id.
        share(0, R.id.share_ignore);
        waitUntil("the ignore dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("操作成功，我们将屏蔽或减少该类视频的推送。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        share(0, R.id.share_report);
        Intent report = started(activity, ReportActivity.class);
        assertEquals(2, report.getIntExtra("type", 0));
        assertEquals(video.getVideoId(), report.getLongExtra("toId", 0));
    }

    @Test
    public void aShareTheServerRefusesIsNeitherToldAsDoneNorCounted() {
        HomeTests.newUser();
        SearchVideoBean.SubSearchVideoBean.VideoBean video = searchAndPlay("番茄炒蛋");
        TestSupport.EventCatcher events = new TestSupport.EventCatcher();
        ApiRequests.setUserBlocked(video.getUserId(), 1, 0); // the server then keeps the author's videos from me
        // Awaited, so the block is stored before the share is sent.
        events.await(BlackToListEvent.class);
        int shares = count(R.id.searchsynthesis_reply);
        share(0, R.id.share_wx);
        // Waits for the share reply itself, so the missing toast and the unchanged count below
        // cannot be put down to a reply that has not arrived yet.
        events.await(ShareVideoSearchEvent.class);
        events.unregister();
        assertFalse(ShadowToast.showedToast("分享成功"));
        assertEquals(shares, count(R.id.searchsynthesis_reply));
    }
}
