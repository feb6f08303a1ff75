package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * The short constructor leaves commentId and commentToCommentPosition at 0 and content null. Only
 * the full constructor fills them.
 */
public class SearchCommentVideoEvent extends BaseEvent {
    private long commentId;
    private int commentToCommentPosition;
    private String content;

    public SearchCommentVideoEvent(int resultCode, String message) {
        super(resultCode, message);
    }

    public SearchCommentVideoEvent(int id, int resultCode, String message, long commentId, int commentToCommentPosition, String content) {
        super(id, resultCode, message);
        this.commentId = commentId;
        this.commentToCommentPosition = commentToCommentPosition;
        this.content = content;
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
