package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 评论点赞
 */
public class LikeCommentEvent extends BaseEvent {

    /**
     * List position of the liked comment.
     */
    private int position;

    /**
     * position stays 0, which is indistinguishable from the first row.
     */
    public LikeCommentEvent(int code, String msg) {
        super(code, msg);
    }

    public LikeCommentEvent(int code, int action, String msg, int position) {
        super(code, action, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
