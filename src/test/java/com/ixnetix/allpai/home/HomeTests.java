/*
 * Shared steps for the home-screen tests. Server-side setup goes through the same ApiRequests
 * calls the app makes and waits on their events. The view helpers drive the paused Robolectric
 * main looper: pass moves its clock, layout lets frames run, row scrolls a list and returns a view
 * of one bound row, and started takes the next activity a screen launched.
 */
package com.ixnetix.allpai.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.home.bean.SearchTopicBean;
import com.ixnetix.allpai.home.bean.SearchTopicEvent;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.takevideo.bean.AddTalkEvent;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the search, topic and report tests share: a logged-out start, new users and topics made
 * through the app's own requests, and what the system does for the screens (layout, time passing).
 */
final class HomeTests {
    /**
     * Counter that separates unique() texts made in the same millisecond.
     */
    private static final AtomicInteger serial = new AtomicInteger();

    private HomeTests() {
    }

    /** As on a new install (never logged in), autoplay allowed without a prompt, the server up. */
    static void freshStart() {
        TestSupport.waitForServer();
        // These are statics, so they outlive any activity, and each test resets them before
        // opening a screen.
        NormalActivity.wifiPlayCount = 0;
        NormalActivity.wifiPlayState = 0;
    }

    /** A text no other run or test uses. */
    static String unique(String prefix) {
        // The clock's last eight digits times 100, plus the counter's last two digits, written in
        // base 36. For example, a clock ending in 12345678 with counter 3 gives 1234567803 in base
        // 36, so up to 100 calls in one millisecond differ.
        return prefix + Long.toString(System.currentTimeMillis() % 100000000L * 100 + serial.incrementAndGet() % 100, 36);
    }

    /** Registers a new user with the SMS code the server issued; returns the phone. */
    static String register() {
        return TestSupport.register("a123456");
    }

    /** Registers a new user and logs them in; returns the phone. */
    static String newUser() {
        String phone = register();
        TestSupport.login(phone, "a123456");
        return phone;
    }

    /** Adds a topic as the logged-in user and returns it as the search finds it. */
    static SearchTopicBean.SubSearchTopicBean.TopicBean addTopic(String title) {
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        try {
            ApiRequests.addTalk(title, "", "介绍" + title);
            assertEquals(0, catcher.await(AddTalkEvent.class).getCode());
            ApiRequests.searchTopics(1, 10, title);
            // Taking the first hit assumes the reply lists the topic with the searched title
            // first.
            return catcher.await(SearchTopicEvent.class).getSearchTopicBean().getList().get(0);
        } finally {
            catcher.unregister();
        }
    }

    /** Lets the main looper's clock run on by ms (frames, delayed posts). */
    static void pass(long ms) {
        // idleFor moves the paused looper's clock forward and runs every task that falls due in
        // that span, including frame callbacks and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a frame pass, so the list lays its rows out as views. */
    static void layout(RecyclerView list) {
        // Fifty milliseconds spans several 16 ms frames, which is when RecyclerView binds and lays
        // out its rows.
        pass(50);
    }

    /** The view with the id in the list's row at position, laid out. */
    static View row(RecyclerView list, int position, int id) {
        // Lays out first so the rows exist to scroll, then again after scrolling so the row at
        // position is bound. findViewHolderForAdapterPosition gives null for a row that is not
        // laid out, and the next line would then throw.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The activity the screen opened last, checked for its class. */
    static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next launch, and a launch nobody checks stays queued for the next call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
