/*
 * Event that carries a UserAttentionBean with BaseEvent's result fields. The bean may come from
 * the one-argument or four-argument constructor, or be swapped later by the setter.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class UserAttenionEvent extends BaseEvent {
    private UserAttentionBean userAttentionBean;

    /**
     * The implicit call to BaseEvent's no-argument constructor supplies the result fields.
     */
    public UserAttenionEvent(UserAttentionBean userAttentionBean) {
        this.userAttentionBean = userAttentionBean;
    }

    /**
     * Leaves userAttentionBean null, so getUserAttentionBean must be checked before reading it.
     */
    public UserAttenionEvent(int result, String msg) {
        super(result, msg);
    }

    public UserAttenionEvent(int result, int code, String msg, UserAttentionBean userAttentionBean) {
        super(result, code, msg);
        this.userAttentionBean = userAttentionBean;
    }

    public UserAttentionBean getUserAttentionBean() {
        return userAttentionBean;
    }

    public void setUserAttentionBean(UserAttentionBean userAttentionBean) {
        this.userAttentionBean = userAttentionBean;
    }
}
