/*
 * Event that adds an int position to BaseEvent's result, code and message.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class BlackToListEvent extends BaseEvent {
    private int position;
    /**
     * Leaves position at its default of 0, which reads the same as a real position 0.
     */
    public BlackToListEvent(int result, String msg) {
        super(result, msg);
    }

    public BlackToListEvent(int result, int code, String msg, int position) {
        super(result, code, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
