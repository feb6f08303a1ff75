/*
 * Wraps a SubSearchVideoBean page in a BaseEvent, so the page travels with the values handed to
 * BaseEvent's constructors.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchVideoEvent extends BaseEvent {
    private SearchVideoBean.SubSearchVideoBean videoBean;

    /**
     * Result, code and message are left to BaseEvent's no-argument constructor.
     */
    public SearchVideoEvent(SearchVideoBean.SubSearchVideoBean videoBean) {
        this.videoBean = videoBean;
    }

    /**
     * videoBean stays null here, so getSearchVideoBean returns null until setSearchVideoBean
     * attaches a page.
     */
    public SearchVideoEvent(int result, String message) {
        super(result, message);
    }

    /**
     * The only constructor that sets both the BaseEvent values and the page.
     */
    public SearchVideoEvent(int result, int code, String message, SearchVideoBean.SubSearchVideoBean videoBean) {
        super(result, code, message);
        this.videoBean = videoBean;
    }

    public SearchVideoBean.SubSearchVideoBean getSearchVideoBean() {
        return videoBean;
    }

    public void setSearchVideoBean(SearchVideoBean.SubSearchVideoBean videoBean) {
        this.videoBean = videoBean;
    }
}
