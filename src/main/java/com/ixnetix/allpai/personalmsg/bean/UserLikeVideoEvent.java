/*
 * Event that carries a UserLikeVideoBean with BaseEvent's result fields. The bean is set at
 * construction or replaced through the setter.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class UserLikeVideoEvent extends BaseEvent {
    private UserLikeVideoBean userLikeVideoBean;

    /**
     * BaseEvent's no-argument constructor is called implicitly, so the result fields keep whatever
     * it sets.
     */
    public UserLikeVideoEvent(UserLikeVideoBean userLikeVideoBean) {
        this.userLikeVideoBean = userLikeVideoBean;
    }

    /**
     * Leaves userLikeVideoBean null, so getUserLikeVideoBean must be checked before use.
     */
    public UserLikeVideoEvent(int result, String msg) {
        super(result, msg);
    }

    public UserLikeVideoEvent(int result, int code, String msg, UserLikeVideoBean userLikeVideoBean) {
        super(result, code, msg);
        this.userLikeVideoBean = userLikeVideoBean;
    }

    public UserLikeVideoBean getUserLikeVideoBean() {
        return userLikeVideoBean;
    }

    public void setUserLikeVideoBean(UserLikeVideoBean userLikeVideoBean) {
        this.userLikeVideoBean = userLikeVideoBean;
    }
}
