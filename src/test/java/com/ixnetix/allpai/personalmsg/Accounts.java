/*
 * Helpers shared by the personalmsg tests. setUp resets EventBus and waits for the server, newUser
 * registers and logs in a fresh user with PASSWORD, and publish posts a video for whoever is
 * logged in and reads back its id. The view helpers answer a gallery pick through the picker
 * dialog, lay a view out at a fixed 1080 by 6000 size and collect views by id. publish acts for
 * the current session, so a test must log in the intended user, through newUser or
 * TestSupport.login, before calling it.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;
import com.ixnetix.allpai.takevideo.bean.PublishVideoEvent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fresh accounts and videos on the stand-in server for the personalmsg tests, made through the
 * app's own ApiRequests, so that a test that changes a user or a video leaves the seeded ones alone.
 */
final class Accounts {
    /**
     * Every account made by newUser gets this password, so a test can switch back to it with
     * TestSupport.login(mobile, PASSWORD).
     */
    static final String PASSWORD = "b1234567";

    /**
     * No instances; every member is static.
     */
    private Accounts() {
    }

    /**
     * A new EventBus, so that screens left by earlier tests receive nothing; and the server up.
     */
    static void setUp() {
        // Clearing EventBus's static default instance makes the next EventBus.getDefault() build a
        // new bus, so subscribers left registered by earlier tests' activities receive nothing.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        TestSupport.waitForServer();
    }

    /**
     * Lets answers that would come arrive (the main looper idled for the time).
     */
    static void settle(long ms) {
        // Polling through waitUntil instead of sleeping lets queued work run while the time
        // passes; the condition turns true once the wall clock passes this end time, e.g. 500 ms
        // after the call.
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitUntil("time", () -> System.currentTimeMillis() > end);
    }

    /**
     * Registers a new user with an SMS code, as the register screen does, and logs it in.
     */
    static UserBean newUser() {
        // register's result is what login takes as the account, so the UserBean returned is the
        // freshly registered user, now logged in.
        return TestSupport.login(TestSupport.register(PASSWORD), PASSWORD);
    }

    /**
     * Publishes a video for the logged-in user and returns its id.
     */
    static long publish(String content) {
        // The catcher is registered before either request so no answer is missed, and unregistered
        // in finally even when an assertion fails.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            // The video address is built from content, so each call with a different content
            // string publishes a distinct video.
            ApiRequests.publishVideo(content, "", "https://server.example/files/video/" + content + ".mp4", "", "", 0);
            // A code of 0 is the success required before the list is read back.
            assertEquals(0, catcher.await(PublishVideoEvent.class).getCode());
            // Fetches the first page of up to 10 works and returns entry 0, which is the video
            // just published when the list comes newest first, as MyProfileTest checks.
            ApiRequests.getUserProductions(1, null, 1, 10);
            return catcher.await(UserPreductionEvent.class).getUserPreductionBean().getPage().getList().get(0).getVideoId();
        } finally {
            catcher.unregister();
        }
    }

    /**
     * Picks a picture from the gallery through the screen's picker dialog (PhotoCaptureActivity).
     */
    static void pickPhoto(Activity activity, View trigger, byte[] picture) {
        trigger.performClick();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 of the picker dialog is the gallery choice, which must start an ACTION_PICK
        // request for a result.
        picker.clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The URI path ends with the picture's byte count; registering the stream makes the
        // content resolver hand back exactly these bytes when the screen opens that URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + picture.length);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Answers the same request with RESULT_OK and the URI as data, as a gallery returning a
        // choice would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Lays the view out on a tall screen, so that every row of its list is a child view.
     */
    static void layout(View view) {
        // EXACTLY specs force the size regardless of content, so a list that would scroll on a
        // phone instead lays out every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /**
     * Every view with the id under root, in layout order.
     */
    static List<View> all(View root, int id) {
        // Depth-first with the parent before its children, so the result follows child order;
        // nothing matching gives an empty list, never null.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
