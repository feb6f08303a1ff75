/*
 * Event that adds nothing to BaseEvent; both constructors just forward result, message and
 * optionally code.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class FeedbackEvent extends BaseEvent {
    public FeedbackEvent(int result, String msg) {
        super(result, msg);
    }

    public FeedbackEvent(int result, int code, String msg) {
        super(result, code, msg);
    }
}
