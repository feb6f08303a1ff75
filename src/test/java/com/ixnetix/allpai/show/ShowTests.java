/*
 * Prepares and drives the Robolectric world the show tests run in. freshStart, called from each
 * test's setUp, waits for the test server, logs out, grants the permissions, selects Wi-Fi, and
 * resets static playback settings on NormalActivity and, by reflection, a private static flag on
 * HomeVideoFragment, because static fields keep their values between tests in one process. The
 * other helpers do what the system would otherwise do: make a network active, hand a TextureView
 * its surface, send a touch, advance the main looper's clock, and read private handler state or
 * label text from views.
 */
package com.ixnetix.allpai.show;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.personalmsg.NormalActivity;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the feed and video tests share: the device's network, a logged-out start with the playback
 * settings as on a fresh launch, new users, and what the system does for the screens (a ready video
 * surface, taps, time passing).
 */
final class ShowTests {

    private ShowTests() {
    }

    /** A fresh launch: logged out, permissions granted, on Wi-Fi, every playback setting at its start value. */
    static void freshStart() throws Exception {
        TestSupport.waitForServer();
        // Passing null as the login result clears the session, the same step the test classes use
        // in tearDown.
        UserSession.onLoginResult(FanApplication.appContext, null);
        shadowOf((Application) FanApplication.appContext).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
        network(ConnectivityManager.TYPE_WIFI);
        // Without these resets a value changed by one test would leak into the next one. After
        // them each test sees the settings of a first launch, with the mobile-data prompt on (1).
        NormalActivity.wifiSettingLoaded = false;
        NormalActivity.wifiPlayState = 0;
        NormalActivity.wifiPlayCount = 0;
        NormalActivity.mobileDataPrompt = 1;
        // The flag is private and static, so it is set through reflection with a null target;
        // renaming the field makes getDeclaredField throw and fails setUp.
        Field warning = HomeVideoFragment.class.getDeclaredField("mobileDataWarningEnabled");
        warning.setAccessible(true);
        warning.setBoolean(null, true);
    }

    /** The active network: a ConnectivityManager.TYPE_*, or -1 for none. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) FanApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type makes the active NetworkInfo null, which means no network. Any other
        // type is reported as connected, e.g. TYPE_MOBILE so that the screen asks before playing.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Registers a new user with the SMS code the server issued and logs them in; returns the phone. */
    static String newUser() {
        String phone = TestSupport.register("a123456");
        TestSupport.login(phone, "a123456");
        return phone;
    }

    /** What the system does once a TextureView's surface exists (Robolectric draws no surfaces). */
    static void surfaceReady(TextureView view) {
        // Calls the view's own listener directly with a new SurfaceTexture of 100 by 100. This
        // throws a NullPointerException if the screen has not yet set a listener, so call it only
        // after the view is set up.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 100, 100);
    }

    /** A finger press at (x, y) on the view. */
    static void press(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and one position and come 50 ms apart, so views read
        // them as a short tap and not as a move or a long press.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
    }

    /** Lets the main looper's clock run on by ms. */
    static void pass(long ms) {
        // Runs every main-looper task that falls due within the interval, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void sleep(long ms) {
        try {
            // A real wall-clock sleep, unlike pass(): background threads get time, but the
            // looper's clock does not move. An interrupt becomes an AssertionError so the test
            // fails.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the screen or list (owner) still has its once-a-second progress tick queued. */
    static boolean ticking(Object owner) throws Exception {
        // The owner's own class must declare both fields, because getDeclaredField does not search
        // superclasses.
        Field handler = owner.getClass().getDeclaredField("handler"), tick = owner.getClass().getDeclaredField("progressUpdater");
        handler.setAccessible(true);
        tick.setAccessible(true);
        // hasCallbacks stays true while the runnable is posted and not yet run. A tick that
        // reposts itself therefore reads as ticking until it is removed.
        return ((Handler) handler.get(owner)).hasCallbacks((Runnable) tick.get(owner));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number at the end of a label such as 获赞12 or 3条评论. */
    static int count(View root, int id) {
        // Strips every non-digit and parses what is left, so "获赞12" gives 12. A label with two
        // numbers would have them joined, and a label with none throws NumberFormatException.
        return Integer.parseInt(text(root, id).replaceAll("\\D", ""));
    }
}
