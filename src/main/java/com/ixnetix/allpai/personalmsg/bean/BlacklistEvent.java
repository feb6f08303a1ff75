/*
 * Event that carries a BlackListBean alongside BaseEvent's result fields; the bean can be given at
 * construction or replaced later through the setter.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class BlacklistEvent extends BaseEvent {
    private BlackListBean blackListBean;

    /**
     * BaseEvent's no-argument constructor runs implicitly, so the result fields are whatever it
     * sets.
     */
    public BlacklistEvent(BlackListBean blackListBean) {
        this.blackListBean = blackListBean;
    }

    /**
     * blackListBean stays null here, so readers must check it before use.
     */
    public BlacklistEvent(int result, String msg) {
        super(result, msg);
    }

    public BlacklistEvent(int result, int code, String msg, BlackListBean blackListBean) {
        super(result, code, msg);
        this.blackListBean = blackListBean;
    }

    public BlackListBean getBlackListBean() {
        return blackListBean;
    }

    public void setBlackListBean(BlackListBean blackListBean) {
        this.blackListBean = blackListBean;
    }
}
