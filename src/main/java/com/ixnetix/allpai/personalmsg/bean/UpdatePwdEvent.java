package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Both constructors pass straight to BaseEvent. This event adds no fields of its own.
 */
public class UpdatePwdEvent extends BaseEvent {
    public UpdatePwdEvent(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public UpdatePwdEvent(int requestCode, int resultCode, String msg) {
        super(requestCode, resultCode, msg);
    }
}
