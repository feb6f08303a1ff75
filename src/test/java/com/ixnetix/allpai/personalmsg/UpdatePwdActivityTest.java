/*
 * Tests for the password change screen: open() builds the activity and caches its fields, the send
 * button asks the server for an SMS code and starts a countdown, and submit checks the fields
 * before sending the change. On success the session is logged out and the login screen is started;
 * on refusal the session and screen stay. submitExpecting clicks submit and compares the latest
 * toast right away, so it only suits checks that answer without a server round trip.
 */
package com.ixnetix.allpai.personalmsg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password with an SMS code (UpdatePwdActivity) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    /**
     * Set by open(), which each test must call before touching the views.
     */
    private UpdatePwdActivity activity;
    private EditText code, oldPassword, newPassword;
    private Button send, submit;

    @Before
    public void setUp() {
        Accounts.setUp();
    }

    private void open() {
        activity = Robolectric.setupActivity(UpdatePwdActivity.class);
        code = activity.findViewById(R.id.update_pwd_key);
        oldPassword = activity.findViewById(R.id.update_old_pwd);
        newPassword = activity.findViewById(R.id.update_new_pwd);
        send = activity.findViewById(R.id.update_pwd_send_sms_btn);
        submit = activity.findViewById(R.id.update_pwd_btn);
    }

    /**
     * Reads the toast immediately after the click, so it is only used for local checks, never for
     * server answers.
     */
    private void submitExpecting(String toast) {
        submit.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordWithAnSmsCodeAndLogsOut() {
        UserBean user = Accounts.newUser();
        open();
        assertEquals("更改密码", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        send.performClick();
        // Sending disables the button until the countdown ends.
        assertFalse("disabled while counting down", send.isEnabled());
        TestSupport.waitUntil("the code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by one second moves the countdown one step, so the label then
        // reads 59 followed by the countdown string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59" + activity.getString(R.string.send_messsage_countdown), send.getText().toString());

        // TestSupport.lastSmsCode returns the code the server sent to this user's mobile.
        code.setText(TestSupport.lastSmsCode(user.getMobile()));
        oldPassword.setText(Accounts.PASSWORD);
        newPassword.setText("c7654321");
        submit.performClick();
        // A successful change logs the session out, so the wait ends on that.
        TestSupport.waitUntil("the password is changed", () -> !UserSession.isLoggedIn());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password proves the server stored it.
        TestSupport.login(user.getMobile(), "c7654321");
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheUserStaysLoggedIn() {
        UserBean user = Accounts.newUser();
        open();
        send.performClick();
        TestSupport.waitUntil("the code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(TestSupport.lastSmsCode(user.getMobile()));
        oldPassword.setText("x1234567");
        newPassword.setText("c7654321");
        submit.performClick();
        // The wrong old password is caught by the server, not by the local checks, so its toast is
        // awaited rather than read at once.
        TestSupport.waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserSession.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checksTheFieldsInOrderBeforeSending() {
        open();
        // Text size in px divided by scaledDensity gives sp: 12 while the code field is empty, 16
        // once it has text.
        assertEquals(12f, code.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        submitExpecting("输入的验证码不能为空");
        code.setText("123456");
        assertEquals(16f, code.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The checks run in order: code, old password format, new password format, old equal to
        // new, then the network.
        submitExpecting("旧密码必须是8到16位数字与字母组合");
        oldPassword.setText("abc");
        submitExpecting("旧密码必须是8到16位数字与字母组合");
        oldPassword.setText("a1234567#");
        // The field filters out the symbol as it is typed, leaving a valid eight-character value,
        // so the next check is on the new password.
        assertEquals("a typed symbol is dropped", "a1234567", oldPassword.getText().toString());
        submitExpecting("新密码必须是8到16位数字与字母组合");
        newPassword.setText("a1234567");
        submitExpecting("新密码与旧密码不能一样");

        // A null active network counts as offline for both submit and send.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        newPassword.setText("c7654321");
        submitExpecting("网络未连接");
        send.performClick();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // An offline send is stopped before the countdown starts, so the button stays enabled.
        assertTrue(send.isEnabled());
    }
}
