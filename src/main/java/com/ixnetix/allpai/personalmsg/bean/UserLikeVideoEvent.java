package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Wraps one UserLikeVideoBean, which can be replaced through the setter.
 */
public class UserLikeVideoEvent extends BaseEvent {
    private UserLikeVideoBean userLikeVideoBean;

    /**
     * Uses BaseEvent's no-argument constructor, so BaseEvent defaults apply.
     */
    public UserLikeVideoEvent(UserLikeVideoBean userLikeVideoBean) {
        this.userLikeVideoBean = userLikeVideoBean;
    }

    /**
     * userLikeVideoBean stays null here until set.
     */
    public UserLikeVideoEvent(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public UserLikeVideoEvent(int requestCode, int resultCode, String msg, UserLikeVideoBean userLikeVideoBean) {
        super(requestCode, resultCode, msg);
        this.userLikeVideoBean = userLikeVideoBean;
    }

    public UserLikeVideoBean getUserLikeVideoBean() {
        return userLikeVideoBean;
    }

    public void setUserLikeVideoBean(UserLikeVideoBean userLikeVideoBean) {
        this.userLikeVideoBean = userLikeVideoBean;
    }
}
