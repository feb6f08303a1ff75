package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class ShareVideoSearchEvent extends BaseEvent {
    /**
     * Stays 0 when built with the (code, message) constructor.
     */
    private int shareNum;

    public ShareVideoSearchEvent(int code, String message) {
        super(code, message);
    }

    public ShareVideoSearchEvent(int code, int type, String message, int shareNum) {
        super(code, type, message);
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }
}
