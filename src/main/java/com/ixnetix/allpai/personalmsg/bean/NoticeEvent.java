/*
 * Event that pairs an int notifyType with BaseEvent's result fields. Both constructors require
 * notifyType and store it.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class NoticeEvent extends BaseEvent {
    /**
     * Its values are not defined in this class; callers decide what each number means.
     */
    private int notifyType;

    public NoticeEvent(int result, String msg, int notifyType) {
        super(result, msg);
        this.notifyType = notifyType;
    }

    public NoticeEvent(int result, int code, String msg, int notifyType) {
        super(result, code, msg);
        this.notifyType = notifyType;
    }

    public int getNotifyType() {
        return notifyType;
    }
}
