/*
 * Checks SettingActivity: each row starts its screen, the phone row dials, the cache row reports
 * and clears cached files, and logging out needs a confirmation. opened clicks a view and turns
 * the next started intent into its target class, so each row is checked in one assertion. The
 * static hideCountManager flag is set by one test and reset in tearDown so it cannot leak into the
 * others.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.common.utils.StorageUtils;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen's rows, clearing the cache and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Accounts.setUp();
    }

    @After
    public void tearDown() {
        // Resets the static flag after every test, whatever the test left in it.
        SettingActivity.hideCountManager = false;
    }

    private static Class<?> opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives null when nothing was started and Void.class for an intent without a component,
        // such as an implicit action, so those cases fail the equality checks instead of throwing.
        return intent == null ? null : intent.getComponent() == null ? Void.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    @Test
    public void rowsOpenTheirScreensAndTheCacheIsCleared() throws IOException {
        // 768 KiB in the external cache plus 256 KiB in the files directory make 1024 KiB, which
        // the screen shows as 1.00M.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "a.bin");
        File stored = new File(StorageUtils.getFilesDirectory(RuntimeEnvironment.getApplication()), "b.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[768 * 1024]);
        }
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(new byte[256 * 1024]);
        }
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("设置", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        TextView cache = activity.findViewById(R.id.setting_clean_cache_tv);
        // The expected text uses the same %.2f format, so its decimal separator follows the
        // default locale.
        assertEquals(String.format("%.2f", 1.0) + "M", cache.getText().toString());

        assertEquals(ManagerActivity.class, opened(activity, R.id.setting_count_manager_view));
        assertEquals(NormalActivity.class, opened(activity, R.id.setting_currency_view));
        assertEquals(NoticeActivity.class, opened(activity, R.id.setting_notice_view));
        assertEquals(PrivacyActivity.class, opened(activity, R.id.setting_privacy_view));
        assertEquals(AboutActivity.class, opened(activity, R.id.setting_about_view));
        assertEquals(FeedbackAcvtivty.class, opened(activity, R.id.setting_help_view));

        // The dial intent is read directly because opened needs a component; ACTION_DIAL carries a
        // tel: URI of the number from resources.
        activity.findViewById(R.id.setting_phone_view).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.setting_service_phone), dial.getData().toString());

        // Clearing deletes both files and the label drops to 0.00M.
        activity.findViewById(R.id.setting_clean_cache_view).performClick();
        assertEquals(String.format("%.2f", 0.0) + "M", cache.getText().toString());
        assertFalse(cached.exists());
        assertFalse(stored.exists());

        // The password row lives on ManagerActivity and is checked on its own instance.
        ManagerActivity manager = Robolectric.setupActivity(ManagerActivity.class);
        assertEquals(UpdatePwdActivity.class, opened(manager, R.id.manager_password_view));

        // The title back button finishes the settings screen.
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountManagementIsHiddenAfterAThirdPartyLogin() {
        // Set before the screen is built; the account row and its divider line are then both
        // hidden.
        SettingActivity.hideCountManager = true;
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.setting_count_manager_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_count_manager_line).getVisibility());
    }

    @Test
    public void logOutAfterConfirmingClearsTheSessionAndGoesHome() {
        // Logs in an existing account so there is a session to end.
        TestSupport.login("13800000001", "a123456");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.user_login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前用户？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Cancelling the dialog leaves the session in place.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(UserSession.isLoggedIn());

        activity.findViewById(R.id.user_login_out).performClick();
        // Confirming ends the session, shows a toast, closes settings and starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class, classOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }
}
