/*
 * Same fields and constructors as ShareVideoEvent. The short form leaves shareNum at 0, which
 * looks like a real zero count unless you check result or code.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class ShareVideoSingleEvent extends BaseEvent{

    private int shareNum;

    public ShareVideoSingleEvent(int result, String msg) {
        super(result, msg);
    }

    public ShareVideoSingleEvent(int result, int code, String msg, int shareNum) {
        super(result, code, msg);
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }
}
