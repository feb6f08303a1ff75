/*
 * Carries a result, code, message and position. The short constructor leaves position at 0, which
 * is also a valid index, so tell the cases apart by result or code.
 */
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

    public LikeCommentEvent(int result, String msg) {
        super(result, msg);
    }

    public LikeCommentEvent(int result, int code, String msg, int position) {
        super(result, code, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
