package com.ixnetix.allpai.personalmsg;

import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.login.bean.LogUpREvent;
import com.ixnetix.allpai.login.bean.SendSortMessageEvent;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;
import com.ixnetix.allpai.takevideo.bean.PublishVideoEvent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/**
 * Fresh accounts and videos on the stand-in server for the personalmsg tests, made through the
 * app's own ApiRequests, so that a test that changes a user or a video leaves the seeded ones alone.
 */
final class Accounts {
    static final String PASSWORD = "b1234567";
    private static long lastPhone;

    private Accounts() {
    }

    /**
     * A new EventBus, so that screens left by earlier tests receive nothing; and the server up.
     */
    static void setUp() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        TestSupport.waitForServer();
    }

    /**
     * Registers a new user with an SMS code, as the register screen does, and logs it in.
     */
    static UserBean newUser() {
        long n = System.currentTimeMillis() % 100000000L;
        lastPhone = n > lastPhone ? n : lastPhone + 1;
        String phone = String.format("139%08d", lastPhone);
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            ApiRequests.sendSmsCodeRegister(phone, "reg");
            assertEquals(0, catcher.await(SendSortMessageEvent.class).getCode());
            ApiRequests.register(phone, PASSWORD, TestSupport.lastSmsCode(phone));
            assertEquals(0, catcher.await(LogUpREvent.class).getCode());
        } finally {
            catcher.unregister();
        }
        return TestSupport.login(phone, PASSWORD);
    }

    /**
     * Publishes a video for the logged-in user and returns its id.
     */
    static long publish(String content) {
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            ApiRequests.publishVideo(content, "", "https://server.example/files/video/" + content + ".mp4", "", "", 0);
            assertEquals(0, catcher.await(PublishVideoEvent.class).getCode());
            ApiRequests.getUserProductions(1, null, 1, 10);
            return catcher.await(UserPreductionEvent.class).getUserPreductionBean().getPage().getList().get(0).getVideoId();
        } finally {
            catcher.unregister();
        }
    }
}
