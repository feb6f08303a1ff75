package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Both constructors pass straight to BaseEvent. This event adds no fields of its own.
 */
public class UpdateUserEvent extends BaseEvent {
    public UpdateUserEvent(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public UpdateUserEvent(int requestCode, int resultCode, String msg) {
        super(requestCode, resultCode, msg);
    }
}
