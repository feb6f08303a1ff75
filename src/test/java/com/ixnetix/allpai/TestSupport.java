/*
 * Drives the app's real request code from tests and waits for what it produces. waitUntil polls a
 * condition while running the main looper's due tasks. EventCatcher records every EventBus event
 * so a test can take them out in arrival order. login, register and lastSmsCode chain requests and
 * awaited events into whole user flows. waitForServer should run before any request, because the
 * other helpers fail after TIMEOUT_MS instead of waiting for a server to come up. A catcher must
 * be made before the request whose reply it waits for and unregistered afterwards, as every helper
 * here does in a finally block.
 */
package com.ixnetix.allpai;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.config.ServerConfig;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.login.bean.LogUpREvent;
import com.ixnetix.allpai.login.bean.LoginResultEvent;
import com.ixnetix.allpai.login.bean.SendSortMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: waiting with the main looper idled, catching EventBus events,
 * logging in a seeded user against the stand-in server, reading the SMS codes it issued.
 */
public final class TestSupport {
    /**
     * Default wait for waitUntil, and so for every EventCatcher.await, in milliseconds.
     */
    public static final long TIMEOUT_MS = 15000;

    private TestSupport() {
    }

    /**
     * Runs the main looper's due tasks until the condition holds; fails after timeoutMs.
     */
    public static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
        // The condition is checked before the deadline on each pass, so a condition that first
        // holds on the pass where the deadline runs out still succeeds. fail throws, and that is
        // what ends the loop on timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling first runs whatever the main looper has due, so callbacks posted there can
            // make the condition true before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep lets work on other threads, such as network replies, progress
                // between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, condition, TIMEOUT_MS);
    }

    /**
     * Collects every event posted on the default EventBus while registered (EventBus hands each
     * event to Object subscribers too).
     */
    public static class EventCatcher {
        private final List<Object> events = new ArrayList<>();

        public EventCatcher() {
            // The catcher is registered from construction, so one made before a request cannot
            // miss that request's reply.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            // EventBus delivers on the posting thread by default, which need not be the test
            // thread, so the list is guarded by its own lock here and in await.
            synchronized (events) {
                events.add(event);
            }
        }

        /**
         * The first caught event of the type, waited for; it is taken out of the catcher.
         */
        public <T> T await(Class<T> type) {
            // A one-element array, because the lambda can only assign into an effectively final
            // holder.
            final Object[] found = new Object[1];
            waitUntil(type.getSimpleName(), () -> {
                synchronized (events) {
                    for (Object event : events) {
                        if (type.isInstance(event)) {
                            found[0] = event;
                            // Removing the match lets a second await of the same type return the
                            // next such event, and returning right after the removal keeps the
                            // loop from iterating the changed list. Events of other types stay
                            // until they are awaited.
                            events.remove(event);
                            return true;
                        }
                    }
                    return false;
                }
            });
            return type.cast(found[0]);
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Logs a user in through ApiRequests.login and saves the user the server returned, as the
     * login screen does.
     */
    public static UserBean login(String phone, String password) {
        EventCatcher catcher = new EventCatcher();
        try {
            ApiRequests.login(phone, password, "");
            LoginResultEvent event = catcher.await(LoginResultEvent.class);
            // The server's message goes into the assertion text, so a refused login shows why.
            assertEquals("login of " + phone + ": " + event.getMsg(), 0, event.getCode());
            assertNotNull(event.getUser());
            // Saving the result is the step that lets later requests act as this user, as
            // SignedRequestTest shows for a request that needs the token.
            UserSession.onLoginResult(FanApplication.appContext, event);
            return event.getUser();
        } finally {
            catcher.unregister();
        }
    }

    /**
     * Last number used for a phone, shared by every register call in this JVM.
     */
    private static long lastPhone;

    /**
     * Registers a new user, as the register screen does, with the SMS code the server issued;
     * returns the phone (one no other test uses).
     */
    public static synchronized String register(String password) {
        // Seeded from the clock's last eight decimal digits and raised by at least one on each
        // call, so two calls in the same millisecond still differ. For example, a clock ending in
        // 12345678 gives 13912345678, and a second call in that millisecond gives 13912345679.
        lastPhone = Math.max(lastPhone + 1, System.currentTimeMillis() % 100000000L);
        // Values below 100000000 are zero-padded to eight digits, so the phone is eleven digits
        // long.
        String phone = String.format("139%08d", lastPhone);
        EventCatcher catcher = new EventCatcher();
        try {
            ApiRequests.sendSmsCodeRegister(phone, "reg");
            // The code must be issued, which is checked here, before lastSmsCode can find it in
            // the log.
            assertEquals(0, catcher.await(SendSortMessageEvent.class).getCode());
            ApiRequests.register(phone, password, lastSmsCode(phone));
            assertEquals(0, catcher.await(LogUpREvent.class).getCode());
        } finally {
            catcher.unregister();
        }
        return phone;
    }

    /**
     * The last SMS code the stand-in server issued for the phone (its sms.log).
     */
    public static String lastSmsCode(String phone) {
        // stub.files is a system property naming the server's file folder. It must be set for the
        // run, or Paths.get throws on the null.
        Path log = Paths.get(System.getProperty("stub.files"), "sms.log");
        String code = null;
        try {
            if (Files.exists(log)) {
                // Every line that mentions the phone is scanned, and later lines overwrite earlier
                // codes, so the newest code issued wins.
                for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
                    if (line.contains(phone)) {
                        // Splitting on runs of non-digits leaves the line's numbers, and a leading
                        // non-digit yields an empty first token, hence the isEmpty check. For a
                        // line such as "to 13900000001 code 4821" the tokens are "", "13900000001"
                        // and "4821", so the code is "4821". The last digit run that is not the
                        // phone is the one kept.
                        for (String token : line.split("\\D+")) {
                            if (!token.isEmpty() && !token.equals(phone)) {
                                code = token;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Fails here, naming the log's path, when no line matches or no matching line has a number
        // other than the phone.
        assertNotNull("no SMS code for " + phone + " in " + log, code);
        return code;
    }

    /**
     * The bytes the stand-in serves at the URL (uploads.example holds what the OSS SDK put).
     */
    public static byte[] download(String url) {
        // Any IOException from opening or reading the URL becomes a test failure that names the
        // URL.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /**
     * Gives the platform's metadata reader, which the host cannot feed from a file, the length of
     * the video at the URL once the share dialog has downloaded it for 拍同款.
     */
    public static void downloadedVideoLasts(String url, int ms) {
        // The path is files/down_video plus the URL's last segment, leading slash included, so a
        // URL ending in /v/clip.mp4 gives down_video/clip.mp4. The shadow answers by exact data
        // source, so this must match the path the app hands the retriever.
        String name = "down_video" + url.substring(url.lastIndexOf('/'));
        ShadowMediaMetadataRetriever.addMetadata(new File(FanApplication.appContext.getFilesDir(), name).getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
    }

    /**
     * Waits until the stand-in server accepts connections on the app's server name.
     */
    public static void waitForServer() {
        // Allows sixty seconds, four times TIMEOUT_MS, trying port 443 with a one-second connect
        // timeout and a 200 ms pause between tries.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket()) {
                // Connecting is enough: nothing is sent, and try-with-resources closes the socket.
                socket.connect(new InetSocketAddress(ServerConfig.getHost(), 443), 1000);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the stand-in server does not answer at " + ServerConfig.getHost(), e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new AssertionError(ie);
                }
            }
        }
    }
}
