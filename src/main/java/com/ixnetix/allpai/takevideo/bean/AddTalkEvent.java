package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Carries only a code and a message; this event holds no payload.
 */
public class AddTalkEvent extends BaseEvent {


    public AddTalkEvent(int code, String message) {
        super(code, message);
    }

    public AddTalkEvent(int detailedCode, int code, String message) {
        super(detailedCode, code, message);
    }

}
