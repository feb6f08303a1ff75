package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 不喜欢某视频
 */
public class IgnoreVideoEvent extends BaseEvent{

    /**
     * Carries no payload beyond result, code and msg.
     */
    public IgnoreVideoEvent(int result, String msg) {
        super(result, msg);
    }

    public IgnoreVideoEvent(int result, int code, String msg) {
        super(result, code, msg);
    }
}
