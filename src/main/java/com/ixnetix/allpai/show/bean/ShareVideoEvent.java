package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Event carrying the new share count after a share.
 */
public class ShareVideoEvent extends BaseEvent{

    private int shareNum;

    /**
     * shareNum stays 0 here, the same value as a real count of zero.
     */
    public ShareVideoEvent(int code, String msg) {
        super(code, msg);
    }

    public ShareVideoEvent(int code, int action, String msg, int shareNum) {
        super(code, action, msg);
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }
}
