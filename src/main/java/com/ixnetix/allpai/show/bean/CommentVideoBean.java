/*
 * Result bean that adds a comment id to ResultBean's code and optional message. The id is set once
 * at construction and only read afterwards.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

public class CommentVideoBean extends ResultBean{

    private long commentId;

    public CommentVideoBean(int code, long commentId) {
        super(code);
        this.commentId = commentId;
    }

    public CommentVideoBean(int code, String msg, long commentId) {
        super(code, msg);
        this.commentId = commentId;
    }

    public long getCommentId() {
        return commentId;
    }
}
