/*
 * Drives the topic screen for seeded topic 1 in Robolectric, building the activity with a topicId
 * extra and acting on the share dialog fragment tagged "share". The first test shares to the
 * circle and expects the success toast and the dialog gone. It then taps report while logged out,
 * which must open login and leave the dialog showing, and taps report again after logging in,
 * which opens the report screen with type 4 and the topic id. The second test checks that the
 * dialog still reports topic 1 after the activity is recreated.
 */
package com.ixnetix.allpai.show;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.home.TopicActivity;
import com.ixnetix.allpai.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a topic from its page (seeded topic 1): the share goes through and closes the dialog,
 * and reporting the topic needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTopicDialogTest {
    /**
     * Each test builds this before tearDown uses it, so a test that fails before building the
     * screen makes tearDown throw a NullPointerException.
     */
    private ActivityController<TopicActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShowTests.freshStart();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // A null login result ends the session, so a login made during a test does not carry into
        // the next test, which expects to start logged out.
        UserSession.onLoginResult(FanApplication.appContext, null);
    }

    @Test
    public void topicShareCompletesAndReportNeedsALogin() {
        controller = Robolectric.buildActivity(TopicActivity.class,
                new Intent(FanApplication.appContext, TopicActivity.class).putExtra("topicId", 1L)).setup();
        TopicActivity activity = controller.get();
        // The click is retried inside the wait because the dialog only appears once the topic has
        // loaded, and each retry flushes fragment transactions through dialog().
        waitUntil("the topic", () -> {
            activity.findViewById(R.id.topic_share).performClick();
            return dialog(activity) != null;
        });
        dialog(activity).getDialog().findViewById(R.id.share_circle).performClick();
        waitUntil("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Runs main-looper work due within the next 10 ms, after which the dialog is expected to
        // have been removed.
        ShowTests.pass(10);
        assertNull(dialog(activity));

        activity.findViewById(R.id.topic_share).performClick();
        dialog(activity).getDialog().findViewById(R.id.share_report).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Being sent to login must leave the dialog open, so the same fragment can be tapped again
        // once logged in.
        assertTrue(dialog(activity).getDialog().isShowing());
        TestSupport.login("13800000003", "a123456");
        dialog(activity).getDialog().findViewById(R.id.share_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(4, report.getIntExtra("type", 0));
        assertEquals(1L, report.getLongExtra("toId", 0));
    }

    @Test
    public void theDialogKeepsItsTopicWhenTheScreenIsRecreated() {
        TestSupport.login("13800000003", "a123456");
        controller = Robolectric.buildActivity(TopicActivity.class,
                new Intent(FanApplication.appContext, TopicActivity.class).putExtra("topicId", 1L)).setup();
        waitUntil("the topic", () -> {
            controller.get().findViewById(R.id.topic_share).performClick();
            return dialog(controller.get()) != null;
        });
        controller.recreate();
        dialog(controller.get()).getDialog().findViewById(R.id.share_report).performClick();
        assertEquals(1L, shadowOf(controller.get()).getNextStartedActivity().getLongExtra("toId", 0));
    }

    /**
     * Pending transactions are run first because show() and dismiss() are committed later; without
     * this a dialog just shown could be missed, or one just dismissed could still be found.
     */
    private static DialogFragment dialog(TopicActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
    }
}
