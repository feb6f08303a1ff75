/*
 * Drives the app's start from its launcher intent the way a device would, then reports where it
 * ends up. run makes the environment look like a phone and opens the launcher activity with open.
 * It hands that activity to follow, which advances the main looper in 100 ms steps, grants every
 * permission request and opens each started activity that names a component, until QUIET_STEPS
 * steps pass with nothing new. show then prints the visible texts of the screen it returned and
 * renders that screen's decor view to a PNG. The answered field is shared by both follow calls, so
 * a request already granted is never answered twice.
 */
package com.ixnetix.allpai.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetix.allpai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test; run alone with -Dtest=AppRun): the host's part of
 * running the app as Android would. Robolectric creates FanApplication from the manifest; this
 * starts the launcher activity, lets the app's time pass, opens each activity the app starts,
 * answers "allow" to its permission requests, and when nothing more happens prints the screen it
 * landed on and writes its PNG beside the test classes. A first launch of a version lands on the
 * guide; after a back press the second launch shows the splash and lets it run out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppRun {
    /** Steps of 100 ms of app time with nothing new started, after which a screen counts as landed. */
    private static final int QUIET_STEPS = 80;
    /**
     * Set in run before open, follow or show use it; its shadow holds the started intents and the
     * granted permissions.
     */
    private Application app;
    /**
     * Compared by identity because getLastRequestedPermission keeps returning the same request
     * object on later steps. Without this check every step would grant it again and reset quiet,
     * and follow would never end.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        // Runs first, so nothing the launched activities load starts before the server wait
        // returns.
        TestSupport.waitForServer();
        app = RuntimeEnvironment.getApplication();
        // a phone's memory for each app (Glide sizes its caches by it) and Wi-Fi
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Resolved from the manifest's launcher entry, so its component names a class that open
        // can load; the same intent serves both launches.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getResource("/") is the root of the test classes; its parent directory receives both
        // PNGs.
        File buildDir = new File(AppRun.class.getResource("/").toURI()).getParentFile();
        Activity guide = follow(open(launch));
        show(guide, new File(buildDir, "start-1.png"));
        // The back press goes to whatever follow returned; the second launch builds a new activity
        // from the same intent.
        guide.onBackPressed();
        show(follow(open(launch)), new File(buildDir, "start-2.png"));
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component, or getComponent returns null and this line throws; follow
        // skips component-less intents for that reason.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the window is laid out
        // before the looper moves on.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run from this activity on, following the activities it starts, until it settles. */
    private Activity follow(Activity top) throws Exception {
        // Ends only after 80 steps in a row, 8 s of app time, with nothing new; each new request
        // or activity sets quiet back to 0. For example, a splash that starts main after 5 s takes
        // about 5 s plus another 8 s.
        for (int quiet = 0; quiet < QUIET_STEPS; quiet++) {
            // Moves the paused main looper's clock forward 100 ms and runs whatever falls due,
            // such as posted countdowns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep gives background threads wall-clock time to post their results, which
            // advancing the looper clock alone does not give them.
            Thread.sleep(20);
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                // Grants at the application shadow first, so later permission checks see the
                // grant, then sends the callback as if allow were tapped on every entry.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] allowed = new int[asked.requestedPermissions.length];
                Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
                quiet = 0;
            }
            // Each call takes one intent, so activities started together are opened one per step,
            // the last one becoming top.
            Intent next = shadowOf(app).getNextStartedActivity();
            // one without a component is the system's (its permission dialog, answered above)
            if (next != null && next.getComponent() != null) {
                top = open(next);
                quiet = 0;
            }
        }
        // The activity on top when the app went quiet; the activities opened before it are not
        // finished here.
        return top;
    }

    /**
     * The decor view must already have a non-zero laid-out size, or createBitmap throws; the texts
     * are printed before the drawing.
     */
    private void show(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  PNG: " + png);
    }

    /**
     * Walks depth-first in child order, so texts come out in view-tree order, not by screen
     * position. isShown is false when the view or any ancestor is not visible, so a hidden subtree
     * is skipped as a whole.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                collectTexts(((ViewGroup) view).getChildAt(k), texts);
            }
        }
    }
}
