/*
 * Carries only BaseEvent's result, optional code and message; both constructors pass their
 * arguments through unchanged and add no fields.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class AddTalkEvent extends BaseEvent {


    public AddTalkEvent(int result, String message) {
        super(result, message);
    }

    public AddTalkEvent(int result, int code, String message) {
        super(result, code, message);
    }

}
