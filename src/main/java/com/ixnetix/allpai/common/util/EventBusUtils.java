/*
 * Hands an event object to the shared default EventBus, which delivers it to the subscribers
 * registered there.
 */
package com.ixnetix.allpai.common.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
