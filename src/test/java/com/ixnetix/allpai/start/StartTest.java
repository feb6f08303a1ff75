/*
 * Exercises the app's start flow under Robolectric. It covers the splash choosing between the
 * guide, a deep-link target, the ad and the main screen, then the main screen's tabs, permission
 * prompt, back press and update dialog. setUp waits for the server and logs out before every test;
 * each test then sets prefs to pick a branch and builds activities directly. It reads what they
 * start from the application shadow instead of launching it. Results that arrive asynchronously
 * are polled with TestSupport.waitUntil, and timed ones are forced with pass, which moves the main
 * looper's clock. Helpers build intents, grant the permission list, test whether a fragment shows
 * and sample an image's centre pixel.
 */
package com.ixnetix.allpai.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.util.UserPrefs;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.home.MainWithSliceActivity;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.personalmsg.UserFragment;
import com.ixnetix.allpai.show.HomeVideoFragment;
import com.ixnetix.allpai.show.VideoActivity;
import com.ixnetix.allpai.show.WebActivity;
import com.ixnetix.allpai.takevideo.TakeVideoAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash with its ad, the guide of a new version, the deep links, and the main
 * screen's tabs, permissions, back press and update dialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The permissions the main screen asks for. The refusal test checks only the count against
     * this list; grantAll grants them ahead of time in tests that are not about the prompt.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private Application app;

    @Before
    public void setUp() {
        TestSupport.waitForServer();
        app = RuntimeEnvironment.getApplication();
        // Called with null, so every test starts logged out; the tab test relies on this, and the
        // logged-in test logs in afterwards.
        UserSession.onLoginResult(app, null);
    }

    @Test
    public void launchShowsTheAdOfTodaysCountThenOpensMain() {
        // With the current version marked as shown, the splash skips the guide and goes to its ad.
        UserPrefs.setShownVersion(app, FanApplication.versionName);
        PulseOnActivity splash = Robolectric.buildActivity(PulseOnActivity.class, launcher()).setup().get();
        ImageView image = splash.findViewById(R.id.pulseon_img);
        // the first launch of the day asks for ad 1, whose image the stand-in paints 0xE0A020
        TestSupport.waitUntil("the ad image", () -> colourOf(image.getDrawable()) == 0xFFE0A020);
        // Showing the first ad of the day raises the day's count from 0 to 1.
        assertEquals(1, UserPrefs.getTodayShownCount(app));
        // While the ad shows, nothing is started until its countdown ends.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Five seconds of looper time lets the countdown run out, which finishes the splash and
        // starts main.
        pass(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensItsPageInsteadOfMain() {
        UserPrefs.setShownVersion(app, FanApplication.versionName);
        // With one ad already counted today, the splash asks for the second ad, whose image has a
        // different centre colour.
        UserPrefs.setTodayShownCount(app, 1);
        PulseOnActivity splash = Robolectric.buildActivity(PulseOnActivity.class, launcher()).setup().get();
        ImageView image = splash.findViewById(R.id.pulseon_img);
        TestSupport.waitUntil("the second ad", () -> colourOf(image.getDrawable()) == 0xFFE0A040);
        // The click starts WebActivity and passes the ad's page address in the "url" extra.
        image.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/web/front/ad/music.html", web.getStringExtra("url"));
        // Fetches that address and checks the page's title, so the ad points at a page the server
        // really serves.
        assertTrue(new String(TestSupport.download(web.getStringExtra("url")), StandardCharsets.UTF_8).contains("<title>音乐上新</title>"));

        pass(Duration.ofSeconds(5));
        // Once the ad has been tapped, the expiring countdown starts nothing, not even main.
        assertNull("the countdown opens nothing more", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewVersionShowsTheGuideThenTheSliceGuideOnMain() {
        // No shown version is set, so this counts as a new version: the splash finishes during
        // setup and starts the guide.
        PulseOnActivity splash = Robolectric.buildActivity(PulseOnActivity.class, launcher()).setup().get();
        assertTrue(splash.isFinishing());
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GlideTransActivity.class.getName(), guideIntent.getComponent().getClassName());

        GlideTransActivity guide = Robolectric.buildActivity(GlideTransActivity.class, guideIntent).setup().get();
        // Building the guide stores the current version, which is what sends later launches to the
        // ad.
        assertEquals(FanApplication.versionName, UserPrefs.getShownVersion(app));
        assertFalse("the guide stays until its button", guide.isFinishing());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View start = guide.findViewById(R.id.splase_start_btn);
        // Four pages, indexes 0 to 3, so page 3 is the last one, where the button belongs.
        assertEquals(4, pager.getAdapter().getCount());
        // the button shows on the last page only, also after going back and forth
        for (int page : new int[]{1, 2, 3, 2, 3}) {
            // smooth=false changes the page at once, so visibility can be checked without letting
            // animation time pass.
            pager.setCurrentItem(page, false);
            assertEquals("page " + page, page == 3 ? View.VISIBLE : View.GONE, start.getVisibility());
        }
        start.performClick();
        assertTrue(guide.isFinishing());
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        // needGlide=true is what makes main start the slice guide.
        assertTrue(mainIntent.getBooleanExtra("needGlide", false));

        // Granted first, so the next intent read from the shadow is the slice guide's.
        grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Intent sliceIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainWithSliceActivity.class.getName(), sliceIntent.getComponent().getClassName());
        main.findViewById(R.id.main_personal).performClick();
        // While the slice guide is pending, the personal tab starts nothing, not even login.
        assertNull("tabs wait for the slice guide", shadowOf(app).getNextStartedActivity());

        MainWithSliceActivity slice = Robolectric.buildActivity(MainWithSliceActivity.class, sliceIntent).setup().get();
        // The guide overlay is the first child of the slice root, and its step image is that
        // overlay's first child.
        ViewGroup guideBox = (ViewGroup) ((ViewGroup) slice.findViewById(R.id.mainwithslice_rl)).getChildAt(0);
        ImageView step = (ImageView) guideBox.getChildAt(0);
        // Each tap moves the guide on one step: two taps leave it open, and the third finishes it
        // with RESULT_OK.
        step.performClick();
        step.performClick();
        assertFalse(slice.isFinishing());
        step.performClick();
        assertTrue(slice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(slice).getResultCode());
        // Activities built separately don't pass results to each other, so the slice guide's
        // result is handed to main by hand, matched by the intent main started.
        shadowOf(main).receiveResult(sliceIntent, Activity.RESULT_OK, shadowOf(slice).getResultIntent());
        main.findViewById(R.id.main_personal).performClick();
        // After the slice guide reports back, the personal tab works again and, with nobody logged
        // in, opens login.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinksOpenTheUserOrTheVideo() {
        UserPrefs.setShownVersion(app, FanApplication.versionName);
        // A link with both ids opens PersonActivity, passing both as long extras, and finishes the
        // splash without waiting for the ad.
        PulseOnActivity splash = Robolectric.buildActivity(PulseOnActivity.class, link("allpai://open?userId=2&videoId=3")).setup().get();
        Intent person = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(2L, person.getLongExtra("userId", -1));
        assertEquals(3L, person.getLongExtra("videoId", -1));
        assertTrue(splash.isFinishing());

        // A link with videoId alone opens VideoActivity instead.
        Robolectric.buildActivity(PulseOnActivity.class, link("allpai://open?videoId=3")).setup();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(3L, video.getLongExtra("videoId", 0));

        // a bad id is dropped and the launch goes on to the main screen
        Robolectric.buildActivity(PulseOnActivity.class, link("allpai://open?userId=bob")).setup();
        // A link whose id does not parse starts nothing at once; the launch falls back to the ad
        // countdown.
        assertNull(shadowOf(app).getNextStartedActivity());
        pass(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsAskForLoginWhenLoggedOutAndBackTwiceExits() {
        grantAll();
        // Built without the guide's intent, so needGlide is absent and no slice guide starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is added asynchronously; clicks before it shows would test nothing.
        TestSupport.waitUntil("the home tab", () -> shown(main, HomeVideoFragment.class));
        // With nobody logged in, both the take tab and the personal tab start login instead of
        // switching.
        main.findViewById(R.id.main_take).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_personal).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // currentTab stays "0", the home tab, because neither switch took place.
        assertEquals("0", main.currentTab);

        // The first back press only shows the exit hint; the second, with no looper time in
        // between, finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次返回键退出凡拍", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsOpenThePersonalPageAndTheTakeScreenWhenLoggedIn() {
        // Logged in before main is built, so the tabs open their own screens instead of login.
        TestSupport.login("13800000001", "a123456");
        grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("the home tab", () -> shown(main, HomeVideoFragment.class));
        main.findViewById(R.id.main_personal).performClick();
        // idle runs the work the click posted, so the fragment state is read only after it has
        // been applied.
        shadowOf(Looper.getMainLooper()).idle();
        // "2" is the personal tab; the take tab starts TakeVideoAct and leaves currentTab as it
        // is.
        assertEquals("2", main.currentTab);
        assertTrue(shown(main, UserFragment.class));
        assertFalse(shown(main, HomeVideoFragment.class));
        main.findViewById(R.id.main_take).performClick();
        assertEquals(TakeVideoAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, HomeVideoFragment.class));
        assertFalse(shown(main, UserFragment.class));
    }

    @Test
    public void permissionsAreAskedAndARefusalIsToldWhileHomeShows() {
        // No grantAll here, so setup asks for the whole list, and the home tab waits for the
        // answer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(ASKED.length, request.requestedPermissions.length);
        // Home does not show before the permission result arrives.
        assertFalse(shown(main, HomeVideoFragment.class));

        int[] answers = new int[request.requestedPermissions.length];
        for (int k = 0; k < answers.length; k++) {
            // Only the camera is refused; a single refusal is enough to bring up the toast.
            boolean camera = request.requestedPermissions[k].equals(Manifest.permission.CAMERA);
            answers[k] = camera ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // The refusal toast shows, yet home still appears once the result has been handled.
        assertEquals(app.getString(R.string.promission_leak), ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil("the home tab", () -> shown(main, HomeVideoFragment.class));
    }

    @Test
    public void homeShowsAlsoWhenEveryPermissionIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        // Every entry refused gives the same toast and the same home screen as a single refusal.
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertEquals(app.getString(R.string.promission_leak), ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil("the home tab", () -> shown(main, HomeVideoFragment.class));
    }

    @Test
    public void aDifferentServerVersionOpensTheUpdateDialog() {
        // An installed versionName of 0.9.0 differs from the server's, which makes main open the
        // update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        grantAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version check finishes asynchronously, so the test polls until a dialog exists.
        TestSupport.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is formatted with the server's version, "1.0.0", not the installed one.
        assertEquals(app.getString(R.string.common_update_title, "1.0.0"), shadowOf(dialog).getTitle().toString());
    }

    private static Intent launcher() {
        // Has no component; buildActivity supplies the class it builds, as a real launcher
        // resolution would.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private void grantAll() {
        // Granted at the application shadow, so permission checks in activities built afterwards
        // report them as granted.
        shadowOf(app).grantPermissions(ASKED);
    }

    /** Lets the time pass on the main looper. */
    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Returns at the first fragment of the given type, true only if it is added and not hidden;
     * when no such fragment exists the result is false.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isAdded() && !fragment.isHidden();
            }
        }
        return false;
    }

    /**
     * Gives the ARGB of the centre pixel. Any drawable that is not a BitmapDrawable, null
     * included, gives transparent 0, which never equals an opaque ad colour, so waitUntil keeps
     * polling.
     */
    private static int colourOf(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return Color.TRANSPARENT;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
