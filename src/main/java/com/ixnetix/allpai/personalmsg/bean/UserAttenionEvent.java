package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Wraps one UserAttentionBean, which can be replaced through the setter.
 */
public class UserAttenionEvent extends BaseEvent {
    private UserAttentionBean userAttentionBean;

    /**
     * Uses BaseEvent's no-argument constructor, so BaseEvent defaults apply.
     */
    public UserAttenionEvent(UserAttentionBean userAttentionBean) {
        this.userAttentionBean = userAttentionBean;
    }

    /**
     * userAttentionBean stays null here until set.
     */
    public UserAttenionEvent(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public UserAttenionEvent(int requestCode, int resultCode, String msg, UserAttentionBean userAttentionBean) {
        super(requestCode, resultCode, msg);
        this.userAttentionBean = userAttentionBean;
    }

    public UserAttentionBean getUserAttentionBean() {
        return userAttentionBean;
    }

    public void setUserAttentionBean(UserAttentionBean userAttentionBean) {
        this.userAttentionBean = userAttentionBean;
    }
}
