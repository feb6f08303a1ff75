package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Both constructors require notifyType, so it is always set explicitly.
 */
public class NoticeEvent extends BaseEvent {
    private int notifyType;

    public NoticeEvent(int resultCode, String msg, int notifyType) {
        super(resultCode, msg);
        this.notifyType = notifyType;
    }

    public NoticeEvent(int requestCode, int resultCode, String msg, int notifyType) {
        super(requestCode, resultCode, msg);
        this.notifyType = notifyType;
    }

    /**
     * Returned exactly as passed in. No range is enforced here.
     */
    public int getNotifyType() {
        return notifyType;
    }
}
