/*
 * Drives the publish flow under Robolectric against a running server. Each test opens the editor
 * with a one-clip project, presses its issue button and opens the publish screen it starts, then
 * works that screen's description, place picker and topic list. Results are checked three ways:
 * through API calls whose replies arrive as EventBus events caught by TestSupport.EventCatcher,
 * through intents and results passed between screens, and through the text and adapters of the
 * views. Each login switches the account the later API calls run as, so the order of logins in a
 * test decides whose works or feed is read.
 */
package com.ixnetix.allpai.takevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.HomeVedioEvent;
import com.ixnetix.allpai.takevideo.adapter.PoiAdapter;
import com.ixnetix.allpai.takevideo.bean.TalkListBean;
import com.ixnetix.allpai.takevideo.bean.TalkListEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: publishing from the editor, with a place and a topic. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void setUp() {
        // Every test talks to the server, so nothing is opened until TestSupport reports it
        // reachable.
        TestSupport.waitForServer();
        LocalMedia.install();
    }

    /** The publish screen as the editor opens it, for a project of one video with topic 2 (周末旅行). */
    private static VideoPublishActivity openPublish() {
        VideoEditorActivity editor = Screens.open(VideoEditorActivity.class, EditorTest.editorIntent());
        editor.findViewById(R.id.activiyt_video_issue_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so Screens.started can still take it
        // off and check its type; the wait covers a start that comes after the click returns.
        waitUntil("the publish screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        return Screens.open(VideoPublishActivity.class, Screens.started(editor, VideoPublishActivity.class));
    }

    @Test
    public void aPublishedVideoReachesTheServerAndComesBackInTheFeed() throws Exception {
        // Bob publishes; Alice follows him.
        TestSupport.login("13800000002", "a123456");
        VideoPublishActivity publish = openPublish();
        // System.nanoTime makes the text unique per run, so the feed's first entry cannot match an
        // older post with the same words.
        String content = "西湖边的日落 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.publish_desc_edit)).setText(content);
        publish.findViewById(R.id.publish_btn).performClick();
        // Publishing ends by starting MainActivity; only the end of the class name is compared, so
        // the package before .home is not pinned.
        waitUntil("the main screen", () -> {
            Intent next = shadowOf(publish).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".home.MainActivity");
        }, 30000);

        // The catcher exists before the requests, so the events their replies post are not missed;
        // finally unregisters it even when an await or assertion fails, so it stops receiving
        // events meant for later tests.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            ApiRequests.getUserProductions(1, null, 1, 10);
            // The publisher's first listed work is taken as the one just published, so this relies
            // on the listing putting the newest first.
            long work = catcher.await(UserPreductionEvent.class).getUserPreductionBean().getPage().getList().get(0).getVideoId();

            // From here the API calls run as the following account, whose home feed should now
            // lead with that work.
            TestSupport.login("13800000001", "a123456");
            ApiRequests.getHomeVideos(1, 1, 10);
            HomeVedioBean.SubHomeVedioBean.PreductionBean first = catcher.await(HomeVedioEvent.class).getHomeVedioBean().getPage().getList().get(0);
            assertEquals(work, first.getVideoId());
            assertEquals(content, first.getContent());
            assertEquals(2, first.getTopicId());
            // The uploaded video is the one composed from the project's clip.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(first.getVideoUrl()).build()).execute()) {
                // The download is compared byte for byte with media/park.mp4 in the app's files
                // dir, so any change to the file on its way up or on the server fails the test.
                assertArrayEquals(Files.readAllBytes(new File(FanApplication.appContext.getFilesDir(), "media/park.mp4").toPath()), response.body().bytes());
            }
        } finally {
            catcher.unregister();
        }
    }

    @Test
    public void aPlaceFoundNearbyIsPicked() {
        TestSupport.login("13800000001", "a123456");
        VideoPublishActivity publish = openPublish();
        // The place field starts PoiSearchActivity for a result; taking it off the queue keeps the
        // very intent that receiveResult needs below.
        publish.findViewById(R.id.publish_location).performClick();
        ShadowActivity.IntentForResult search = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PoiSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        PoiSearchActivity poi = Screens.open(PoiSearchActivity.class, search.intent);
        final RecyclerView list = poi.findViewById(R.id.single_recycler_view);
        // The place of the fix first, then the places around it, 20 a page.
        waitUntil("the places nearby", () -> list.getAdapter() != null && ((PoiAdapter) list.getAdapter()).getData().size() == 21);
        // The first entry, the fix's own place, has h() of "-1".
        assertEquals("-1", ((PoiAdapter) list.getAdapter()).getData().get(0).h());

        EditText keyword = poi.findViewById(R.id.location_search_edit_view);
        keyword.setText("雷峰");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would; the results replace the nearby list, so exactly one entry is awaited.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the place searched", () -> ((PoiAdapter) list.getAdapter()).getData().size() == 1);
        PoiItem found = ((PoiAdapter) list.getAdapter()).getData().get(0);
        assertEquals("雷峰塔", found.j());
        // Rows are only bound after a layout pass; before it findViewHolderForAdapterPosition
        // gives null.
        Screens.layout(poi);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_poi_view).performClick();

        assertTrue(poi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
        Intent result = shadowOf(poi).getResultIntent();
        assertEquals("雷峰塔", result.getStringExtra(PoiSearchActivity.TITLE_NAME_KEY));
        // receiveResult delivers the result to the publish screen's onActivityResult, matched to
        // the request by the same intent; the place field then shows the picked title.
        shadowOf(publish).receiveResult(search.intent, Activity.RESULT_OK, result);
        assertEquals("雷峰塔", ((TextView) publish.findViewById(R.id.publish_location)).getText().toString());
    }

    @Test
    public void aPageOfPlacesThatFailsIsAskedForAgain() {
        // Opened on its own, with no publish screen and no login, since the nearby search runs
        // without either.
        PoiSearchActivity poi = Screens.open(PoiSearchActivity.class, new Intent(FanApplication.appContext, PoiSearchActivity.class));
        final RecyclerView list = poi.findViewById(R.id.single_recycler_view);
        waitUntil("the places nearby", () -> list.getAdapter() != null && ((PoiAdapter) list.getAdapter()).getData().size() == 21);
        // The network is gone when the list is scrolled to its end.
        ConnectivityManager connectivity = (ConnectivityManager) poi.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so the very same one can be put back after the failure.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // loadNextPage is called directly in place of a scroll to the end, so the page request
        // goes out while there is no network.
        poi.loadNextPage();
        waitUntil("the failure", () -> "1804".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the network, the footer's retry brings the places of the second page.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Position 21 is one past the 21 places, the footer row; scrolling there and laying out
        // binds it, so load_more_error can be found and clicked.
        list.scrollToPosition(21);
        Screens.layout(poi);
        poi.findViewById(R.id.load_more_error).performClick();
        // 25 is the 21 places already listed plus 4 more that the retried second page is expected
        // to add.
        waitUntil("the second page", () -> ((PoiAdapter) list.getAdapter()).getData().size() == 25);
    }

    @Test
    public void hotTopicsTravelSerializedAndCountInTenThousands() throws Exception {
        TestSupport.login("13800000001", "a123456");
        VideoPublishActivity publish = openPublish();
        ListView hot = publish.findViewById(R.id.publish_topic_list);
        // The screen fills the hot list itself; at least one row must be there before row 0 is
        // read below.
        waitUntil("the hot topics", () -> hot.getAdapter().getCount() >= 3);
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        TalkListBean topics;
        try {
            // The same list is fetched again through the API so the test holds a TalkListBean of
            // its own to change.
            ApiRequests.getTalkList();
            topics = catcher.await(TalkListEvent.class).getTalkListBean();
        } finally {
            catcher.unregister();
        }
        // Handed on between screens, the list is serialized.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip throws NotSerializableException unless TalkListBean and everything it
        // holds are Serializable.
        new ObjectOutputStream(bytes).writeObject(topics);
        TalkListBean copy = (TalkListBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(topics.getList().get(0).getTopicTitle(), copy.getList().get(0).getTopicTitle());

        // A topic that twenty-five thousand took part in.
        copy.getList().get(0).setPartakeNum(25000);
        // Posted on the default bus, the changed copy reaches the publish screen as a server reply
        // would, and replaces the rows of its hot list.
        EventBus.getDefault().post(new TalkListEvent(1, 0, "", copy));
        // getView with no view to reuse inflates the row afresh, so no layout pass is needed to
        // read it.
        View row = hot.getAdapter().getView(0, null, hot);
        // The count is shown in units of ten thousand with two decimals: 25000 / 10000 = 2.50,
        // followed by 万人参与.
        assertEquals("2.50万人参与", ((TextView) row.findViewById(R.id.item_talk_partake_number)).getText().toString());
    }

    @Test
    public void aTopicIsPickedFromTheHotListOrAdded() {
        TestSupport.login("13800000001", "a123456");
        VideoPublishActivity publish = openPublish();
        TextView topic = publish.findViewById(R.id.publish_topic);
        // The project's topic 2 is preselected, and the label shows its title after a #.
        assertEquals("#周末旅行", topic.getText().toString());

        final ListView hot = publish.findViewById(R.id.publish_topic_list);
        waitUntil("the hot topics", () -> hot.getAdapter().getCount() >= 3);
        int dance = -1;
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            TalkListBean.TalkItemBean item = (TalkListBean.TalkItemBean) hot.getAdapter().getItem(i);
            // Only the row of topic 2 starts checked; every other row must be unchecked.
            assertEquals(item.getTopicId() == 2, item.isChecked());
            if ("街头舞蹈".equals(item.getTopicTitle())) {
                dance = i;
            }
        }
        // performItemClick with a null view and the position as the id runs the list's item click
        // listener directly; the label follows the pick.
        hot.performItemClick(null, dance, dance);
        assertEquals("#街头舞蹈", topic.getText().toString());

        publish.findViewById(R.id.publish_topic_add).performClick();
        // Adding with the field empty only raises the prompt toast.
        assertEquals("请输入话题", ShadowToast.getTextOfLatestToast());
        // The remainder keeps up to five digits, e.g. 1234567890123 gives 90123 and the title
        // 新话题90123, so reruns rarely clash with a topic already on the server.
        String title = "新话题" + System.nanoTime() % 100000;
        ((EditText) publish.findViewById(R.id.publish_topic_edit)).setText(title);
        publish.findViewById(R.id.publish_topic_add).performClick();
        // The label changes only after a wait, as adding the topic does not complete within the
        // click.
        waitUntil("the new topic", () -> topic.getText().toString().equals("#" + title));
        // A topic added by hand also clears the check of the one picked from the hot list.
        assertTrue(!((TalkListBean.TalkItemBean) hot.getAdapter().getItem(dance)).isChecked());
    }
}
