package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Event for a comment being posted. Only the long constructor fills the payload.
 */
public class CommentVideoEvent extends BaseEvent{

    private long commentId;
    private int commentToCommentPosition;
    private String content;

    public CommentVideoEvent(int code, int type, String msg, long commentId, int commentToCommentPosition, String content) {
        super(code, type, msg);
        this.commentId = commentId;
        this.commentToCommentPosition = commentToCommentPosition;
        this.content = content;
    }

    /**
     * Leaves commentId and commentToCommentPosition at 0 and content null, so check the code
     * before reading them.
     */
    public CommentVideoEvent(int code, String msg) {
        super(code, msg);
    }

    public long getCommentId() {
        return commentId;
    }

    public int getCommentToCommentPosition() {
        return commentToCommentPosition;
    }

    public String getContent() {
        return content;
    }
}
