package com.aliyun.demo.bus;

import org.greenrobot.eventbus.EventBus;

/** Stand-in for the short-video demo's editor event bus (not served): a bus of its own on EventBus. */
public class EditorEventBus {
    private static final EditorEventBus INSTANCE = new EditorEventBus();
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EditorEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.post(event);
    }
}
