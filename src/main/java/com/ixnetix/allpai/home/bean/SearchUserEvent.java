package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Carries either one page of user search results or an error code and message.
 */
public class SearchUserEvent extends BaseEvent {
    private SearchUserBean.SubSearchUserBean userBean;

    /**
     * Code, type and message are left to BaseEvent's no-argument constructor.
     */
    public SearchUserEvent(SearchUserBean.SubSearchUserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * userBean stays null here, so getSearchUserBean returns null.
     */
    public SearchUserEvent(int code, String message) {
        super(code, message);
    }

    public SearchUserEvent(int code, int type, String message, SearchUserBean.SubSearchUserBean userBean) {
        super(code, type, message);
        this.userBean = userBean;
    }

    public SearchUserBean.SubSearchUserBean getSearchUserBean() {
        return userBean;
    }

    public void setSearchUserBean(SearchUserBean.SubSearchUserBean userBean) {
        this.userBean = userBean;
    }
}
