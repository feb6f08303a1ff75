/*
 * Covers the personal tab of MainActivity. A fresh user publishes works and the tab is opened; the
 * tests then poll the grid, laying it out on every try, until the expected number of covers
 * appears. The first test checks the header, that the first cover plays the newest video, and that
 * a long press reveals a delete button whose click removes the work both on screen and on the
 * server. The second publishes eleven works to get a second page, starts loading it, then pauses
 * and resumes the activity and requires all eleven covers to remain.
 */
package com.ixnetix.allpai.personalmsg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.weight.pullgridview.PullToRefreshLayout;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;
import com.ixnetix.allpai.show.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile tab (UserFragment in MainActivity) with my works grid; playing and deleting
 * a work.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Before
    public void setUp() {
        Accounts.setUp();
    }

    @Test
    public void myProfileShowsMyInfoAndWorksAndAWorkPlaysAndIsDeleted() {
        UserBean me = Accounts.newUser();
        // older is published first, so newer is expected as the first cover.
        long older = Accounts.publish("first");
        long newer = Accounts.publish("second");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_personal).performClick();
        // content_view exists only once the profile tab has been shown, so the test waits for it
        // before reading the grid.
        TestSupport.waitUntil("the profile tab", () -> main.findViewById(R.id.content_view) != null);
        View grid = main.findViewById(R.id.content_view);
        TestSupport.waitUntil("my works", () -> {
            // Layout runs inside the poll because cells added after loading become child views
            // only on a new layout.
            Accounts.layout(grid);
            return Accounts.all(grid, R.id.player_img).size() == 2;
        });
        assertEquals(me.getNickName(), ((TextView) main.findViewById(R.id.personal_name)).getText().toString());
        // The id field shows the user number string, not the numeric user id.
        assertEquals(me.getUserNum(), ((TextView) main.findViewById(R.id.personal_id)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.personal_empty).getVisibility());

        List<View> covers = Accounts.all(grid, R.id.player_img);
        covers.get(0).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer, play.getLongExtra("videoId", -1));

        // The first cell's delete button stays hidden until that cell's cover is long-pressed.
        View delete = Accounts.all(grid, R.id.player_delete).get(0);
        assertEquals(View.GONE, delete.getVisibility());
        covers.get(0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestSupport.waitUntil("the deletion", () -> {
            Accounts.layout(grid);
            return Accounts.all(grid, R.id.player_img).size() == 1;
        });

        // Reads the works back from the server: only the older one may remain.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        ApiRequests.getUserProductions(1, null, 1, 10);
        List<?> works = catcher.await(UserPreductionEvent.class).getUserPreductionBean().getPage().getList();
        catcher.unregister();
        assertEquals(1, works.size());
        assertEquals(older, ((com.ixnetix.allpai.personalmsg.bean.UserPreductionBean.SubUserPreductionBean.PreductionBean) works.get(0)).getVideoId());
    }

    @Test
    public void aResumeWhileTheNextPageLoadsKeepsTheFirstPage() {
        Accounts.newUser();
        // Eleven works fill the first page of ten and leave one for the next page.
        for (int i = 0; i < 11; i++) {
            Accounts.publish("work" + i);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_personal).performClick();
        TestSupport.waitUntil("the profile tab", () -> main.findViewById(R.id.content_view) != null);
        View grid = main.findViewById(R.id.content_view);
        TestSupport.waitUntil("my first page", () -> {
            Accounts.layout(grid);
            return Accounts.all(grid, R.id.player_img).size() == 10;
        });
        // personalFragment is a private field of MainActivity, so reflection reads it to start
        // loading the next page directly.
        UserFragment fragment = ReflectionHelpers.getField(main, "personalFragment");
        fragment.onLoadMore((PullToRefreshLayout) main.findViewById(R.id.refresh_view));
        // The resume lands while the page-2 request is still pending; the grid must end with 10
        // plus 1 covers, not be reset to the first page alone.
        controller.pause().resume();
        TestSupport.waitUntil("the first page and the next one", () -> {
            Accounts.layout(grid);
            return Accounts.all(grid, R.id.player_img).size() == 11;
        });
    }
}
