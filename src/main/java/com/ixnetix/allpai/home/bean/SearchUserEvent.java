/*
 * Wraps a SubSearchUserBean page in a BaseEvent, so the page travels with the values handed to
 * BaseEvent's constructors.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchUserEvent extends BaseEvent {
    private SearchUserBean.SubSearchUserBean userBean;

    /**
     * Result, code and message are left to BaseEvent's no-argument constructor.
     */
    public SearchUserEvent(SearchUserBean.SubSearchUserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * userBean stays null here, so getSearchUserBean returns null until setSearchUserBean attaches
     * a page.
     */
    public SearchUserEvent(int result, String message) {
        super(result, message);
    }

    /**
     * The only constructor that sets both the BaseEvent values and the page.
     */
    public SearchUserEvent(int result, int code, String message, SearchUserBean.SubSearchUserBean userBean) {
        super(result, code, message);
        this.userBean = userBean;
    }

    public SearchUserBean.SubSearchUserBean getSearchUserBean() {
        return userBean;
    }

    public void setSearchUserBean(SearchUserBean.SubSearchUserBean userBean) {
        this.userBean = userBean;
    }
}
