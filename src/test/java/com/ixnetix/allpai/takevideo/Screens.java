/*
 * Lets the takevideo tests drive screens as a device would: a screen is built through its whole
 * setup lifecycle and laid out at the display's size, the intent it starts next is taken and
 * checked, and touches are placed in view coordinates, which only hold once layout has given the
 * views their sizes and places.
 */
package com.ixnetix.allpai.takevideo;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Moving between the take and edit screens the way the app starts them, and touching their views. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the views exist before
        // layout measures them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }

    /** The screen the activity started last, checked to be of the type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the
        // start after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the screen out at the display's size, as a frame would. */
    static void layout(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // EXACTLY forces the root to the full display, so the views inside are measured with real
        // sizes rather than 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** The x of the view's right edge in the other view, a view drawn over it. */
    static float rightEdge(View view, View in) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        in.getLocationOnScreen(origin);
        // Both positions are on screen, so their difference is the view's left edge in the other's
        // coordinates: a view at x 100, 50 wide, over a view at x 20, gives 130.
        return at[0] - origin[0] + view.getWidth();
    }

    /** A finger put down at fromX, moved to toX and lifted, half way down the view. */
    static void drag(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        // Down time 0 with event times 0, 10 and 20 ms makes the three events one gesture; y needs
        // the view laid out, or it is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
