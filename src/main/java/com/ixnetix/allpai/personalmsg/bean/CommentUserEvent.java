/*
 * Event that carries, beside BaseEvent's result fields, a comment id, an int position for a
 * comment-on-comment entry and the comment text.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class CommentUserEvent extends BaseEvent {
    private long commentId;
    private int commentToCommentPosition;
    private String content;

    /**
     * Leaves commentId and commentToCommentPosition at 0 and content at null; only the
     * six-argument constructor fills them.
     */
    public CommentUserEvent(int result, String msg) {
        super(result, msg);
    }

    public CommentUserEvent(int result, int code, String msg, long commentId, int commentToCommentPosition, String content) {
        super(result, code, msg);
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
