/*
 * An event that passes its result, message and optional code to BaseEvent, plus a position that
 * both constructors require and getPosition returns unchanged.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class AttentUserSearchEvent extends BaseEvent {
    private int position;

    public AttentUserSearchEvent(int result, String message, int position) {
        super(result, message);
        this.position = position;
    }

    public AttentUserSearchEvent(int result, int code, String message, int position) {
        super(result, code, message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
