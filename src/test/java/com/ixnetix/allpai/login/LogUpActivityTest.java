/*
 * Exercises LogUpActivity in its sign-up and password-reset modes, each opened the way
 * LoginActivity opens it. openFromLogin clicks a login button, takes the intent that click started
 * and builds the screen from it, so the mode comes from the extras LoginActivity sets. SMS codes
 * are polled through TestSupport.lastSmsCode until a new one appears. A finished flow is proved by
 * logging in with TestSupport.login. Phone numbers come from the clock, so repeated runs do not
 * hit accounts already registered.
 */
package com.ixnetix.allpai.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.login.bean.LogUpREvent;
import com.ixnetix.allpai.login.bean.SendSortMessageEvent;
import com.ixnetix.allpai.show.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering and resetting the password with an SMS code from the stand-in
 * server, and the agreement and privacy pages, on LogUpActivity as LoginActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUpActivityTest {
    private LogUpActivity activity;
    private EditText account, code, password;
    private Button send, confirm;

    @Before
    public void setUp() {
        // Every test here talks to the backend, so each waits for it first.
        TestSupport.waitForServer();
    }

    /** Opens the screen as the login screen's button of that id does. */
    private void openFromLogin(int buttonId) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(buttonId).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The next started intent is the one the button click produced; building from it keeps
        // that click's extras.
        activity = Robolectric.buildActivity(LogUpActivity.class, intent).setup().get();
        account = activity.findViewById(R.id.logup_input_account);
        code = activity.findViewById(R.id.logup_input_identify);
        password = activity.findViewById(R.id.logup_input_passnumb);
        send = activity.findViewById(R.id.logup_sendmessage);
        confirm = activity.findViewById(R.id.logup_confirm);
    }

    private static String freshPhone() {
        // Microseconds of the clock modulo 10^8, zero-padded to eight digits after the 139 prefix,
        // always give 11 digits. For example, 12345678 becomes 13912345678.
        return String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Taps "send code" and waits for the code the server issued for the phone. */
    private String requestCode(String phone, String previous) {
        account.setText(phone);
        send.performClick();
        // The button turns disabled right after the click, which is the countdown starting.
        assertFalse("the send button waits out the countdown", send.isEnabled());
        return awaitCode(phone, previous);
    }

    /** Waits for an SMS code for the phone other than the previous one (null: none before). */
    private static String awaitCode(String phone, String previous) {
        // A one-element array lets the lambda hand out the code it read.
        String[] code = new String[1];
        TestSupport.waitUntil("an SMS code for " + phone, () -> {
            try {
                code[0] = TestSupport.lastSmsCode(phone);
                return !code[0].equals(previous);
            } catch (AssertionError e) {
                return false;
            }
        });
        return code[0];
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    private void awaitToast(String text) {
        TestSupport.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersWithAnSmsCode() {
        openFromLogin(R.id.login_logup);
        assertEquals(activity.getString(R.string.sign_up), title());
        String phone = freshPhone();
        String sms = requestCode(phone, null);
        // One second of main-looper time must leave 59 at the start of the button's label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59" + activity.getString(R.string.send_messsage_countdown), send.getText().toString());

        code.setText(sms);
        password.setText("abc12345");
        ((CheckBox) activity.findViewById(R.id.logup_check)).setChecked(true);
        confirm.performClick();
        awaitToast(activity.getString(R.string.signup_success));
        assertTrue(activity.isFinishing());
        TestSupport.login(phone, "abc12345");
    }

    @Test
    public void registerChecksThePhoneTheCodeThePasswordAndTheAgreement() {
        openFromLogin(R.id.login_logup);
        // A seven-digit number is rejected on the screen with a hint toast and starts no
        // countdown. A registered number is refused by the backend, which re-enables the button
        // with its first label.
        account.setText("1380000");
        send.performClick();
        assertEquals(activity.getString(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast());
        assertTrue("no countdown for a short phone", send.isEnabled());

        account.setText("13800000001");
        send.performClick();
        awaitToast("该手机号已注册");
        assertTrue("a refused code ends the countdown", send.isEnabled());
        assertEquals(activity.getString(R.string.send_messsage), send.getText().toString());

        account.setText(freshPhone());
        code.setText("000000");
        // Confirm stays disabled until a password is typed. A password of letters only then fails
        // the format check, and the unchecked agreement is checked before any request goes out.
        assertFalse("no password yet", confirm.isEnabled());
        password.setText("abcdefgh");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals("请输入密码，密码长度为8到16位，包含数字，大小字母", ShadowToast.getTextOfLatestToast());

        password.setText("abc12345");
        confirm.performClick();
        assertEquals("请勾选同意用户协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.logup_check)).setChecked(true);
        // The made-up code makes registration fail, and the screen stays open.
        confirm.performClick();
        awaitToast("注册失败");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetsThePasswordWithAnSmsCode() {
        String phone = freshPhone();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        // Registers the phone directly so the reset has an account. Its code is passed as previous
        // so that requestCode waits for the reset code.
        ApiRequests.sendSmsCodeRegister(phone, LogUpActivity.REG_TYPE);
        assertEquals(0, catcher.await(SendSortMessageEvent.class).getCode());
        String regCode = awaitCode(phone, null);
        ApiRequests.register(phone, "abc12345", regCode);
        assertEquals(0, catcher.await(LogUpREvent.class).getCode());
        catcher.unregister();

        openFromLogin(R.id.login_forget);
        assertEquals(activity.getString(R.string.resettnumb), title());
        // In reset mode the agreement row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.logup_checklinear).getVisibility());
        code.setText(requestCode(phone, regCode));
        password.setText("xyz98765");
        confirm.performClick();
        awaitToast(activity.getString(R.string.restpass_success));
        assertTrue(activity.isFinishing());
        TestSupport.login(phone, "xyz98765");
    }

    @Test
    public void opensTheAgreementAndThePrivacyPolicy() {
        openFromLogin(R.id.login_logup);
        activity.findViewById(R.id.logup_pack).performClick();
        // Each link click starts an activity. The agreement intent is built into a WebActivity to
        // check what its WebView loaded; the privacy intent is checked only by its target and url
        // extra.
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.logup_secret).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        WebActivity page = Robolectric.buildActivity(WebActivity.class, agreement).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://app.example/web/front/officialWebsite/userAgreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://app.example/web/front/share/privacyPolicy.html", privacy.getStringExtra("url"));
        // the stand-in serves both pages
        assertTrue(new String(TestSupport.download(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8).contains("<title>用户协议</title>"));
        assertTrue(new String(TestSupport.download(privacy.getStringExtra("url")), StandardCharsets.UTF_8).contains("<title>隐私政策</title>"));
    }
}
