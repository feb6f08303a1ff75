/*
 * Event holding a share count. The short constructor leaves shareNum at 0. ShareVideoSingleEvent
 * has the same fields, so only the class tells them apart.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class ShareVideoEvent extends BaseEvent{

    private int shareNum;

    public ShareVideoEvent(int result, String msg) {
        super(result, msg);
    }

    public ShareVideoEvent(int result, int code, String msg, int shareNum) {
        super(result, code, msg);
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }
}
