/*
 * Event that carries a UserCommentBean with BaseEvent's result fields. It has no setter, so the
 * bean reference is fixed once constructed.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class UserCommentEvent extends BaseEvent {
    private UserCommentBean userCommentBean;

    /**
     * Relies on BaseEvent's no-argument constructor, invoked implicitly.
     */
    public UserCommentEvent(UserCommentBean userCommentBean) {
        this.userCommentBean = userCommentBean;
    }

    /**
     * userCommentBean is null after this constructor.
     */
    public UserCommentEvent(int result, String msg) {
        super(result, msg);
    }

    public UserCommentEvent(int result, int code, String msg, UserCommentBean userCommentBean) {
        super(result, code, msg);
        this.userCommentBean = userCommentBean;
    }

    public UserCommentBean getUserCommentBean() {
        return userCommentBean;
    }
}
