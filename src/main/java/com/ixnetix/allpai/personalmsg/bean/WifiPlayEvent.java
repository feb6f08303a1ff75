/*
 * Adds nothing to BaseEvent; the event's type alone tells subscribers which answer arrived.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * The answer to changing the wifi autoplay setting.
 */
public class WifiPlayEvent extends BaseEvent {
    public WifiPlayEvent(int result, int code, String msg) {
        super(result, code, msg);
    }

    public WifiPlayEvent(int result, String msg) {
        super(result, msg);
    }
}
