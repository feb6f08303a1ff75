/*
 * Robolectric tests that drive each settings screen against the server: a test creates users
 * through Accounts, opens an activity, clicks its switches or buttons, and polls with
 * TestSupport.waitUntil until the asynchronous answer arrives. The results are checked on the
 * views, on the latest toast, on events posted to the default EventBus, and on the static fields
 * of NormalActivity. Those fields outlive a single activity, so tests reset them before relying on
 * them. Each TestSupport.EventCatcher is created before the request whose event it awaits and is
 * unregistered afterwards, so later tests do not receive stray events.
 */
package com.ixnetix.allpai.personalmsg;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.bean.VersionBean;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.personalmsg.adapter.BlackListAdapter;
import com.ixnetix.allpai.personalmsg.bean.BlackListBean;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.personalmsg.bean.BlacklistEvent;
import com.ixnetix.allpai.personalmsg.bean.CommentControlEvent;
import com.ixnetix.allpai.personalmsg.bean.PrivacyInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens behind the settings rows (general, notifications, privacy, blacklist,
 * feedback, about) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same account setup; a test that
        // needs a signed-in user then calls Accounts.newUser itself.
        Accounts.setUp();
    }

    @Test
    public void generalSwitchStoresTheWifiAutoplaySetting() {
        Accounts.newUser();
        // The switch starts from this static field, which survives earlier tests, so zeroing it is
        // what lets the unchecked assertion below hold.
        NormalActivity.wifiPlayState = 0;
        NormalActivity activity = Robolectric.setupActivity(NormalActivity.class);
        Switch wifi = activity.findViewById(R.id.normal_wifi_switch);
        assertFalse(wifi.isChecked());
        wifi.performClick();
        // The click disables the switch until the server answers, so waiting for isEnabled is how
        // the test knows the request has finished.
        assertFalse("locked while sending", wifi.isEnabled());
        TestSupport.waitUntil("the answer", wifi::isEnabled);
        assertTrue(wifi.isChecked());
        assertEquals(1, NormalActivity.wifiPlayState);

        // the home feed reads the stored value back before its first page
        NormalActivity.wifiSettingLoaded = false;
        // Zeroed so that the 1 asserted below can only have come from the server read, not from
        // the earlier click.
        NormalActivity.wifiPlayState = 0;
        ApiRequests.getHomeVideos(1, 1, 10);
        TestSupport.waitUntil("the wifi setting", () -> NormalActivity.wifiSettingLoaded);
        assertEquals(1, NormalActivity.wifiPlayState);
    }

    @Test
    public void aRefusedWifiChangeTurnsTheSwitchBack() {
        // No Accounts.newUser here: per the assertion message the session is logged out, so the
        // server refuses the change.
        NormalActivity.wifiPlayState = 0;
        NormalActivity activity = Robolectric.setupActivity(NormalActivity.class);
        Switch wifi = activity.findViewById(R.id.normal_wifi_switch);
        wifi.performClick();
        TestSupport.waitUntil("the answer", wifi::isEnabled);
        // On refusal the switch returns to unchecked, the static stays 0, and the failure toast is
        // shown.
        assertFalse("logged out: refused", wifi.isChecked());
        assertEquals(0, NormalActivity.wifiPlayState);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeSwitchesShowAndStoreEachNotice() {
        Accounts.newUser();
        NoticeActivity activity = Robolectric.setupActivity(NoticeActivity.class);
        Switch like = activity.findViewById(R.id.notice_like_switch);
        Switch comment = activity.findViewById(R.id.notice_comment_switch);
        // The notice settings load asynchronously, and a new user has them on, so the like switch
        // turning on marks their arrival.
        TestSupport.waitUntil("the notice settings", like::isChecked);
        assertTrue(comment.isChecked());
        comment.performClick();
        assertFalse(comment.isEnabled());
        TestSupport.waitUntil("the answer", comment::isEnabled);
        assertFalse(comment.isChecked());

        // A second activity loads the settings from the server again, which proves the comment
        // change was stored while the other notices stayed on.
        NoticeActivity again = Robolectric.setupActivity(NoticeActivity.class);
        Switch like2 = again.findViewById(R.id.notice_like_switch);
        TestSupport.waitUntil("the notice settings", like2::isChecked);
        assertFalse(((Switch) again.findViewById(R.id.notice_comment_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.notice_look_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.notice_chat_switch)).isChecked());
    }

    @Test
    public void privacySwitchIsStoredAndShownWithoutBeingSentAgain() {
        Accounts.newUser();
        ActivityController<PrivacyActivity> first = Robolectric.buildActivity(PrivacyActivity.class).setup();
        PrivacyActivity activity = first.get();
        // The blacklist row gets its click listener only after the privacy info has arrived, so
        // that serves as the load signal.
        TestSupport.waitUntil("the privacy info", () -> activity.findViewById(R.id.privacy_blacklist_view).hasOnClickListeners());
        Switch control = activity.findViewById(R.id.privacy_mustnot_switch);
        assertFalse(control.isChecked());
        control.performClick();
        // This screen locks the switch through clickable rather than enabled, unlike the general
        // and notice screens.
        assertFalse("locked while sending", control.isClickable());
        TestSupport.waitUntil("the answer", control::isClickable);
        assertTrue(control.isChecked());
        // The first activity is torn down so that only the second one is alive while the events
        // are counted.
        first.pause().stop().destroy();

        // Counts every CommentControlEvent on the default bus; showing a stored value must post
        // none.
        ControlCounter counter = new ControlCounter();
        EventBus.getDefault().register(counter);
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        PrivacyActivity again = Robolectric.setupActivity(PrivacyActivity.class);
        // Waiting for the PrivacyInfoEvent makes sure the stored value has been applied to the
        // switch before the count is checked.
        catcher.await(PrivacyInfoEvent.class);
        catcher.unregister();
        // Settling afterwards leaves time for any send triggered by setting the switch to be
        // counted.
        Accounts.settle(1000);
        assertEquals("showing the stored value sends nothing", 0, counter.count);
        Switch control2 = again.findViewById(R.id.privacy_mustnot_switch);
        assertTrue(control2.isChecked());
        assertTrue(control2.isClickable());
        again.findViewById(R.id.privacy_blacklist_view).performClick();
        // The started activity is read from the application's queue of started intents.
        assertEquals(BlackListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPrivacyChangeTurnsTheSwitchBackWithoutSendingAgain() {
        Accounts.newUser();
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        TestSupport.waitUntil("the privacy info", () -> activity.findViewById(R.id.privacy_blacklist_view).hasOnClickListeners());
        Switch control = activity.findViewById(R.id.privacy_mustnot_switch);
        // Logs the session out so that the change is refused.
        UserSession.onLoginResult(activity, null);
        ControlCounter counter = new ControlCounter();
        EventBus.getDefault().register(counter);
        control.performClick();
        TestSupport.waitUntil("the refusal", () -> counter.count > 0);
        Accounts.settle(1000);
        // Exactly one event, the refused send: if turning the switch back fired its listener
        // again, the count would reach 2.
        assertEquals("logged out: refused once, nothing sent again", 1, counter.count);
        assertFalse(control.isChecked());
        assertTrue(control.isClickable());
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }

    public static class ControlCounter {
        int count;

        @Subscribe
        public void onEvent(CommentControlEvent event) {
            count++;
        }
    }

    @Test
    public void blacklistShowsBlockedUsersAndRemovesThemOneByOne() throws Exception {
        UserBean first = Accounts.newUser();
        UserBean second = Accounts.newUser();
        // The third user, created last, is the session that blocks the first two.
        Accounts.newUser();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        for (UserBean blocked : Arrays.asList(first, second)) {
            ApiRequests.setUserBlocked(blocked.getUserId(), 1, -1);
            // Each block is awaited with code 0 before the next one starts, which fixes the
            // blocking order: first, then second.
            assertEquals(0, catcher.await(BlackToListEvent.class).getCode());
        }
        ApiRequests.getBlacklist(1, 10);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the bean through Java serialization, as when it is put into a Bundle or
        // Intent; the test fails if any nested type cannot be serialized.
        new ObjectOutputStream(bytes).writeObject(catcher.await(BlacklistEvent.class).getBlackListBean());
        BlackListBean passed = (BlackListBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The most recently blocked user, second, comes first in the list.
        assertEquals(second.getNickName(), passed.getPage().getList().get(0).getNickName());
        catcher.unregister();

        BlackListActivity activity = Robolectric.setupActivity(BlackListActivity.class);
        RecyclerView list = activity.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("the blacklist", () -> list.getAdapter() != null && ((BlackListAdapter) list.getAdapter()).getDataCount() == 2);
        // The top row is removed on each pass: second, then first, in the list's newest-first
        // order.
        for (UserBean expected : Arrays.asList(second, first)) {
            int before = ((BlackListAdapter) list.getAdapter()).getDataCount();
            // The list is measured and laid out by hand so that position 0 has a bound view holder
            // to read and click.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            assertEquals(expected.getNickName(), ((TextView) row.itemView.findViewById(R.id.item_blacklist_nick_name)).getText().toString());
            row.itemView.findViewById(R.id.item_blacklist_remove).performClick();
            // The remove button first asks for confirmation in a dialog; only its confirm button
            // sends the removal.
            assertEquals("确定要将此人移除黑名单吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            // before is captured per pass, so the wait ends only when this removal has dropped the
            // count by exactly one, for example from 2 to 1.
            TestSupport.waitUntil("the removal of " + expected.getNickName(), () -> ((BlackListAdapter) list.getAdapter()).getDataCount() == before - 1);
        }

        // A fresh activity loads from the server, so an empty list proves both removals were
        // stored.
        BlackListActivity again = Robolectric.setupActivity(BlackListActivity.class);
        RecyclerView list2 = again.findViewById(R.id.single_recycler_view);
        TestSupport.waitUntil("the empty blacklist", () -> list2.getAdapter() != null);
        assertEquals(0, ((BlackListAdapter) list2.getAdapter()).getDataCount());
    }

    @Test
    public void feedbackChecksItsFieldsAndSendsTextWithAnUploadedImage() {
        UserBean user = Accounts.newUser();
        FeedbackAcvtivty activity = Robolectric.setupActivity(FeedbackAcvtivty.class);
        EditText content = activity.findViewById(R.id.feedback_text);
        EditText contact = activity.findViewById(R.id.feedback_contact);
        TextView submit = activity.findViewById(R.id.feedback_submit);
        submit.performClick();
        assertEquals("未输入反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText("视频加载有点慢");
        submit.performClick();
        assertEquals("未输入联系方式", ShadowToast.getTextOfLatestToast());
        // 201 characters is one over the limit: the contact field shows the limit toast and keeps
        // only the first 200.
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '1');
        contact.setText(new String(tooLong));
        assertEquals("不能超过200字", ShadowToast.getTextOfLatestToast());
        assertEquals(200, contact.getText().length());
        contact.setText("13900000000");

        byte[] picture = "feedback picture".getBytes();
        // Accounts.pickPhoto feeds these bytes to the image view as the picked photo, and the
        // upload is done once the activity's uploadedUrl field is set.
        Accounts.pickPhoto(activity, activity.findViewById(R.id.feedback_img), picture);
        TestSupport.waitUntil("the upload", () -> ReflectionHelpers.getField(activity, "uploadedUrl") != null);
        String url = ReflectionHelpers.getField(activity, "uploadedUrl");
        // The uploaded name carries the user id followed by digits, and downloading it returns the
        // same bytes that were picked.
        assertTrue(url, url.matches("https://uploads.example/image/headimg/fybl2018userheader" + user.getUserId() + "_\\d+\\.jpg"));
        assertArrayEquals(picture, TestSupport.download(url));

        submit.performClick();
        // A successful send finishes the activity, which is the signal to wait for.
        TestSupport.waitUntil("the feedback is sent", activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOffersNoUpdateForTheSameVersion() {
        // No user is created, so this screen works while logged out, as the last assertion
        // confirms.
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.activity_about_version)).getText().toString());
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        activity.findViewById(R.id.activity_about_version_view).performClick();
        assertEquals("1.0.0", catcher.await(VersionBean.class).getVersionNumber());
        catcher.unregister();
        // The server reports the installed version, so no update dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(UserSession.isLoggedIn());
    }
}
