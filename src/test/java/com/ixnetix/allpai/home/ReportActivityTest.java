/*
 * Drives ReportActivity through its own views. open builds a fresh activity for a type and target
 * id, and the checkboxes and text box are set as a user would set them. submit taps the button and
 * waits for the AddReportEvent the screen's request produces. The first test reports while logged
 * in and expects the success dialog to close the screen. The second stays logged out to reach the
 * screen's local checks and the server's refusal.
 */
package com.ixnetix.allpai.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.home.bean.AddReportEvent;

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

import static com.ixnetix.allpai.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ReportActivity against the stand-in server: reporting a user, a video or a topic with
 * reasons and up to 200 characters of text, and the checks the screen makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private ActivityController<ReportActivity> controller;
    private ReportActivity activity;

    @Before
    public void setUp() {
        HomeTests.freshStart();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walking the lifecycle down releases the activity even when a test failed midway.
            controller.pause().stop().destroy();
        }
    }

    private void open(int type, long toId) {
        // Only one activity is live at a time, because each target is reported from a new screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Intent intent = new Intent(FanApplication.appContext, ReportActivity.class)
                .putExtra("type", type).putExtra("toId", toId);
        // setup runs create, start, resume and makes the activity visible, so the views are ready
        // to click.
        controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        activity = controller.get();
    }

    private CheckBox box(int id) {
        return activity.findViewById(id);
    }

    /** Taps the submit button and waits for the server's answer. */
    private AddReportEvent submit() {
        // Registered before the tap, so a fast reply is still caught.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            activity.findViewById(R.id.report_submit).performClick();
            AddReportEvent event = catcher.await(AddReportEvent.class);
            // Letting time pass after the event gives the screen's reaction to the reply, the
            // dialog or toast the tests then check, time to run.
            HomeTests.pass(50);
            return event;
        } finally {
            catcher.unregister();
        }
    }

    @Test
    public void reportsAUserAVideoAndATopicWithReasonsAndText() {
        // A logged-in reporter is needed, because the second test shows the server refusing a
        // logged-out report.
        HomeTests.newUser();
        // Each pair is the type extra and then the toId extra; SearchActivityTest shows that type
        // 2 is a video.
        long[][] targets = {{1, 2}, {2, 1}, {4, 3}};
        for (long[] target : targets) {
            open((int) target[0], target[1]);
            assertEquals("举报内容", text(activity.findViewById(R.id.title_text)));
            box(R.id.report_box0).performClick();
            box(R.id.report_box4).performClick();
            // Checking the other box must reveal the text field that the next lines fill.
            box(R.id.report_box_other).performClick();
            EditText other = activity.findViewById(R.id.report_et_other);
            assertEquals(View.VISIBLE, other.getVisibility());
            other.setText("一直发广告");
            AddReportEvent event = submit();
            assertEquals(event.getMsg(), 0, event.getCode());
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("举报成功", shadowOf(done).getTitle().toString());
            assertEquals("举报成功", shadowOf(done).getMessage().toString());
            // The neutral button dismisses the success dialog, and after a pass the screen must be
            // finishing.
            done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            HomeTests.pass(50);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void checksTheReasonsTheTextAndTheServersAnswer() {
        open(2, 1);
        activity.findViewById(R.id.report_submit).performClick();
        // With no reason checked, the tap shows no dialog at all, so no request was started.
        assertNull("nothing checked sends nothing: no loading", ShadowDialog.getLatestDialog());

        box(R.id.report_box_other).performClick();
        EditText other = activity.findViewById(R.id.report_et_other);
        StringBuilder text = new StringBuilder();
        // 205 characters, five over the limit, so the box must cut the text to exactly 200 and
        // show the toast.
        for (int i = 0; i < 205; i++) {
            text.append('字');
        }
        other.setText(text);
        assertEquals("不能超过200字", ShadowToast.getTextOfLatestToast());
        assertEquals(200, other.getText().length());
        // Unchecking the other box hides its field again.
        box(R.id.report_box_other).performClick();
        assertEquals(View.GONE, other.getVisibility());

        box(R.id.report_box1).performClick();
        // setUp does not log in, so the server refuses; the screen must then show a failure toast
        // and stay open.
        assertTrue("logged out, the server refuses", submit().getCode() != 0);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
