/*
 * An event that passes its result to BaseEvent and adds a comment id, a position and a content
 * string. Only the six-argument constructor fills these three. The two-argument form leaves
 * commentId and commentToCommentPosition at 0 and content null, so receivers must check the result
 * before reading them.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchCommentVideoEvent extends BaseEvent {
    private long commentId;
    private int commentToCommentPosition;
    private String content;

    public SearchCommentVideoEvent(int result, String message) {
        super(result, message);
    }

    public SearchCommentVideoEvent(int result, int code, String message, long commentId, int commentToCommentPosition, String content) {
        super(result, code, message);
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
