/*
 * Event reporting a comment result. It adds a comment id, an int position and the comment text to
 * BaseEvent's result, code and message.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class CommentVideoEvent extends BaseEvent{

    private long commentId;
    private int commentToCommentPosition;
    private String content;

    public CommentVideoEvent(int result, int code, String msg, long commentId, int commentToCommentPosition, String content) {
        super(result, code, msg);
        this.commentId = commentId;
        this.commentToCommentPosition = commentToCommentPosition;
        this.content = content;
    }

    /**
     * The short form leaves commentId and commentToCommentPosition at 0 and content null, so check
     * result before trusting them.
     */
    public CommentVideoEvent(int result, String msg) {
        super(result, msg);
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
