/*
 * Checks request signing end to end. The first test goes through ApiRequests and the events it
 * posts, first anonymously and then with a saved login. The second builds a body and headers by
 * hand to show that headers fit only the exact body they were computed from. setUp waits for the
 * server and registers a catcher before each test, and tearDown releases it.
 */
package com.ixnetix.allpai.common;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.RequestHeaders;
import com.ixnetix.allpai.common.bean.LoginRresultBean;
import com.ixnetix.allpai.common.bean.RequestBodyBean;
import com.ixnetix.allpai.common.util.PasswordUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.login.bean.LoginResultEvent;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoMyselfEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * The signed request path against the stand-in server, which checks every request's sign over
 * the raw body: ApiRequests' requests are accepted, and their replies reach subscribers as the
 * events the screens wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    private TestSupport.EventCatcher catcher;

    @Before
    public void setUp() {
        TestSupport.waitForServer();
        catcher = new TestSupport.EventCatcher();
    }

    @After
    public void tearDown() {
        catcher.unregister();
    }

    @Test
    public void signedRequestsAreAnsweredAsEvents() {
        ApiRequests.login("13800000001", "a123456", "");
        LoginResultEvent login = catcher.await(LoginResultEvent.class);
        // A login reply carries both a result flag, expected to be 1, and a code, expected to be
        // 0. The message is used as the assertion text, so a refusal shows the server's reason.
        assertEquals(login.getMsg(), 1, login.getResult());
        assertEquals(login.getMsg(), 0, login.getCode());
        assertNotEquals(0, login.getUser().getUserId());
        assertFalse(login.getUser().getToken().isEmpty());

        // Logged in, the request is signed with the user's token, which the server requires here.
        UserSession.onLoginResult(FanApplication.appContext, login);
        // With both arguments null, the reply checked below is the logged-in user's own profile,
        // identified by the seeded nickname.
        ApiRequests.getPersonInfo(null, null);
        PersonInfoMyselfEvent me = catcher.await(PersonInfoMyselfEvent.class);
        assertEquals(0, me.getCode());
        assertEquals("Alice", me.getPersonInfoBean().getNickName());
    }

    @Test
    public void aBodyOtherThanTheSignedOneIsRefused() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("password", PasswordUtils.encrypt("a123456"));
        // The headers are computed over this body, which has no jpushId.
        RequestBodyBean signed = RequestHeaders.buildRequestBody(params);
        Map<String, String> headers = RequestHeaders.buildHeaders(signed.getBodyString());
        // Adding a field after signing makes the body that is sent differ from the one that was
        // signed.
        params.put("jpushId", "");
        RequestBodyBean sent = RequestHeaders.buildRequestBody(params);

        // The Retrofit service is called directly and executed synchronously on the test thread,
        // bypassing ApiRequests so the mismatched pair is sent exactly as built.
        LoginRresultBean reply = FanApplication.apiService.login(headers, sent.getRequestBody()).execute().body();
        // The refusal arrives as an ordinary reply body whose code is 10001.
        assertEquals(10001, reply.getCode());
    }
}
