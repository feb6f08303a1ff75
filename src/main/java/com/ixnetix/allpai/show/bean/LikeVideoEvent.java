package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 视频点赞
 */
public class LikeVideoEvent extends BaseEvent{

    /**
     * Event for liking a video. Both constructors require position, so it is set even without a
     * code.
     */
    private int position;

    public LikeVideoEvent(int result, String msg, int position) {
        super(result, msg);
        this.position = position;
    }

    public LikeVideoEvent(int result, int code, String msg, int position) {
        super(result, code, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
