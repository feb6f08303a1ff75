package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * The bean-only constructor uses BaseEvent's no-argument constructor. The error constructor leaves
 * the bean null until the setter is called.
 */
public class SearchSynthesisEvent extends BaseEvent {
    private SearchSynthesisBean.SubSearchSynthesisBean synthesisBean;

    public SearchSynthesisEvent(SearchSynthesisBean.SubSearchSynthesisBean synthesisBean) {
        this.synthesisBean = synthesisBean;
    }

    public SearchSynthesisEvent(int resultCode, String message) {
        super(resultCode, message);
    }

    public SearchSynthesisEvent(int id, int resultCode, String message, SearchSynthesisBean.SubSearchSynthesisBean synthesisBean) {
        super(id, resultCode, message);
        this.synthesisBean = synthesisBean;
    }

    public SearchSynthesisBean.SubSearchSynthesisBean getSearchSynthesisBean() {
        return synthesisBean;
    }

    public void setSearchSynthesisBean(SearchSynthesisBean.SubSearchSynthesisBean synthesisBean) {
        this.synthesisBean = synthesisBean;
    }

}
