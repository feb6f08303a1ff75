package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;
import com.ixnetix.allpai.show.bean.VideoCommentSubBean;

/**
 * Carries a VideoCommentSubBean together with the list position it belongs to.
 */
public class SearchVideoCommentSubEvent extends BaseEvent {
    private VideoCommentSubBean commentBean;
    /**
     * This is 0 when built with the (result, message) constructor, which looks the same as a real
     * first position. It has no setter.
     */
    private int position;

    /**
     * Result, code and message are left to BaseEvent's no-argument constructor.
     */
    public SearchVideoCommentSubEvent(VideoCommentSubBean commentBean, int position) {
        this.commentBean = commentBean;
        this.position = position;
    }

    public SearchVideoCommentSubEvent(int result, String message) {
        super(result, message);
    }

    public SearchVideoCommentSubEvent(int result,
                                      int code,
                                      String message,
                                      VideoCommentSubBean commentBean,
                                      int position) {
        super(result, code, message);
        this.commentBean = commentBean;
        this.position = position;
    }

    public VideoCommentSubBean getVideoCommentBean() {
        return commentBean;
    }

    public int getPosition() {
        return position;
    }
}
