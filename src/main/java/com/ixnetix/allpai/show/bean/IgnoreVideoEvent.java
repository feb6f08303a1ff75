package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 不喜欢某视频
 */
public class IgnoreVideoEvent extends BaseEvent{

    /**
     * Carries no payload beyond code, action and msg.
     */
    public IgnoreVideoEvent(int code, String msg) {
        super(code, msg);
    }

    public IgnoreVideoEvent(int code, int action, String msg) {
        super(code, action, msg);
    }
}
