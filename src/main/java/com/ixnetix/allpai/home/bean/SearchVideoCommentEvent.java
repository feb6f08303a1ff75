/*
 * Wraps a VideoCommentBean in a BaseEvent. The event can be built from the bean alone, from result
 * and message alone, or from all four values.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;
import com.ixnetix.allpai.show.bean.VideoCommentBean;

public class SearchVideoCommentEvent extends BaseEvent {
    private VideoCommentBean commentBean;

    /**
     * Result, code and message are left to BaseEvent's no-argument constructor.
     */
    public SearchVideoCommentEvent(VideoCommentBean commentBean) {
        this.commentBean = commentBean;
    }

    /**
     * commentBean stays null, so getVideoCommentBean returns null.
     */
    public SearchVideoCommentEvent(int result, String message) {
        super(result, message);
    }

    /**
     * The only constructor that sets both the BaseEvent values and the comment bean in one call.
     */
    public SearchVideoCommentEvent(int result,
                                   int code,
                                   String message,
                                   VideoCommentBean commentBean) {
        super(result, code, message);
        this.commentBean = commentBean;
    }

    public VideoCommentBean getVideoCommentBean() {
        return commentBean;
    }

    /**
     * Replaces the held bean, so a later getVideoCommentBean returns this value, including null if
     * null is passed.
     */
    public void setVideoCommentBean(VideoCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
