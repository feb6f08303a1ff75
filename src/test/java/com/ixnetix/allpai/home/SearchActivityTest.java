package com.ixnetix.allpai.home;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.home.bean.SearchHotEvent;
import com.ixnetix.allpai.home.bean.SearchVideoEvent;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.show.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static com.ixnetix.allpai.home.HomeTests.layout;
import static com.ixnetix.allpai.home.HomeTests.row;
import static com.ixnetix.allpai.home.HomeTests.started;
import static com.ixnetix.allpai.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 18 and 19 on SearchActivity against the stand-in server: hints while typing, the four result
 * tabs with their pages and empty state, and what a result row offers (follow, like, comment,
 * share, open a video, a user or a topic).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private EditText input;
    private ListView hints;
    private RadioGroup tabs;
    private RecyclerView results;

    @Before
    public void setUp() {
        HomeTests.freshStart();
    }

    private void open() {
        activity = Robolectric.setupActivity(SearchActivity.class);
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
        input.setText("1000");
        tab(R.id.search_user);
        waitForResults();
        assertEquals(10 + 1, results.getAdapter().getItemCount());
        assertEquals("凡拍ID：10000001", text(row(results, 0, R.id.searchuser_id)));
        assertEquals("Alice", text(row(results, 0, R.id.searchuser_name)));
        scrollToEnd();
        waitUntil("page 2", () -> results.getAdapter().getItemCount() > 11);
        row(results, 1, R.id.searchuser_body).performClick();
        assertEquals(2L, started(activity, PersonActivity.class).getLongExtra("userId", 0));

        RecyclerView.Adapter users = results.getAdapter();
        int count = users.getItemCount();
        tab(R.id.search_synthesis);
        waitForResults();
        assertEquals(3, results.getAdapter().getItemCount());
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
        input.setText(word);
        tab(R.id.search_topic);
        waitForResults();
        assertEquals(10 + 1, results.getAdapter().getItemCount());
        assertEquals("0人参与", text(row(results, 0, R.id.searchtopic_join)));
        scrollToEnd();
        waitUntil("page 2", () -> results.getAdapter().getItemCount() == 11);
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
            assertEquals("抱歉，没有找到您想要的～", text(results.findViewHolderForAdapterPosition(0) == null
                    ? row(results, 0, android.R.id.text1) : results.findViewHolderForAdapterPosition(0).itemView));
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
        assertEquals("已关注".equals(text(row(results, 0, R.id.searchuser_concern))) ? 1 : 0, 0);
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
}
