/*
 * Carries a share count alongside the values passed to BaseEvent; with no setter, shareNum is
 * fixed once the event is built.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class ShareVideoSearchEvent extends BaseEvent {
    /**
     * Stays 0 when built with the (result, message) constructor.
     */
    private int shareNum;

    public ShareVideoSearchEvent(int result, String message) {
        super(result, message);
    }

    /**
     * The only constructor that sets shareNum.
     */
    public ShareVideoSearchEvent(int result, int code, String message, int shareNum) {
        super(result, code, message);
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }
}
