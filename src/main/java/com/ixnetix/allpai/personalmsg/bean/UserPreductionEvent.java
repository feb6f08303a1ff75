/*
 * Adds one page of works to a BaseEvent result. The two-argument constructor leaves the bean null,
 * so check getUserPreductionBean for null before using it.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Carries one page of a user's works.
 */
public class UserPreductionEvent extends BaseEvent {
    private UserPreductionBean userPreductionBean;

    public UserPreductionEvent(int result, int code, String msg, UserPreductionBean userPreductionBean) {
        super(result, code, msg);
        this.userPreductionBean = userPreductionBean;
    }

    public UserPreductionEvent(int result, String msg) {
        super(result, msg);
    }

    public UserPreductionBean getUserPreductionBean() {
        return userPreductionBean;
    }
}
