package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Both constructors pass straight to BaseEvent. This event adds no fields of its own.
 */
public class CommentControlEvent extends BaseEvent {
    public CommentControlEvent(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public CommentControlEvent(int requestCode, int resultCode, String msg) {
        super(requestCode, resultCode, msg);
    }
}
