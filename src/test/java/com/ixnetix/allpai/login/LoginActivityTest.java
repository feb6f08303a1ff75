/*
 * Drives LoginActivity under Robolectric against a running server. Before every test, setUp waits
 * for the server, builds a fresh activity and looks up the account field, password field and
 * confirm button. Each test types into the fields and clicks, then polls with
 * TestSupport.waitUntil until the screen finishes or a toast appears. Only then does it read
 * UserSession to check who is logged in. UserSession is read through static calls, so a test
 * checks it only after its own login path has completed.
 */
package com.ixnetix.allpai.login;

import android.widget.Button;
import android.widget.EditText;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.login.bean.LoginBackEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Logging in with phone and password, and through QQ / WeChat, on LoginActivity
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set afresh by setUp before every test, so each test starts from an empty form on a new
     * screen.
     */
    private LoginActivity activity;
    private EditText account, password;
    private Button confirm;

    @Before
    public void setUp() {
        // Blocks until the server answers, so the requests the clicks trigger are not lost to a
        // server that is still starting.
        TestSupport.waitForServer();
        activity = Robolectric.setupActivity(LoginActivity.class);
        account = activity.findViewById(R.id.login_input_id);
        password = activity.findViewById(R.id.login_input_pass);
        confirm = activity.findViewById(R.id.login_confirm);
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        // The catcher is created before the click, so the LoginBackEvent posted in response cannot
        // arrive before anyone is listening.
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        account.setText("13800000001");
        password.setText("a123456");
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Waiting for the event and then for isFinishing fixes the order of the checks: the
        // session is read only after the screen has closed.
        catcher.await(LoginBackEvent.class);
        catcher.unregister();
        TestSupport.waitUntil("the login screen closes", activity::isFinishing);
        UserBean user = UserSession.getUser();
        assertEquals("Alice", user.getNickName());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void blankFieldsKeepTheButtonOffAndAWrongPasswordFails() {
        // An empty form starts with the button disabled; the steps below show it enables only when
        // both fields hold non-blank text, in whichever order they are filled.
        assertFalse(confirm.isEnabled());
        password.setText("a123456");
        assertFalse("no account", confirm.isEnabled());
        account.setText("13800000001");
        assertTrue("the account typed after the password", confirm.isEnabled());
        // Three spaces count as blank, so the button turns off again even though the account is
        // still filled.
        password.setText("   ");
        assertFalse("blank password", confirm.isEnabled());
        // A single space set on the field is removed, leaving it empty rather than blank.
        password.setText(" ");
        assertEquals("a typed space is dropped", "", password.getText().toString());
        // Twenty characters are cut down to the first 16, which happen to form a wrong password
        // for this account.
        password.setText("a1234567890123456789");
        assertEquals("the password is cut at 16", "a123456789012345", password.getText().toString());
        assertTrue(confirm.isEnabled());

        // The server rejects the truncated password, so the screen must stay open and no session
        // may be set.
        confirm.performClick();
        // The failure is reported asynchronously, so the latest toast is polled instead of read
        // once.
        TestSupport.waitUntil("the failure toast", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void logsInThroughQqAndWechat() {
        // Third-party login needs no typed fields; the test only waits for the screen to finish.
        activity.findViewById(R.id.login_third_qq).performClick();
        TestSupport.waitUntil("the QQ login closes the screen", activity::isFinishing);
        UserBean qqUser = UserSession.getUser();
        assertTrue(UserSession.isLoggedIn());

        // A second screen is needed because the first has finished; the WeChat login must replace
        // the QQ session with a user of a different id.
        LoginActivity second = Robolectric.setupActivity(LoginActivity.class);
        second.findViewById(R.id.login_third_wechart).performClick();
        TestSupport.waitUntil("the WeChat login closes the screen", second::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertNotEquals(qqUser.getUserId(), UserSession.getUser().getUserId());
    }
}
