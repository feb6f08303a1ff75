package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 视频点赞
 */
public class LikeVideoEvent extends BaseEvent{

    /**
     * Event for liking a video. Both constructors require position, so it is set even without an
     * action.
     */
    private int position;

    public LikeVideoEvent(int code, String msg, int position) {
        super(code, msg);
        this.position = position;
    }

    public LikeVideoEvent(int code, int action, String msg, int position) {
        super(code, action, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
