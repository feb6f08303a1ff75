/*
 * An event that carries one combined search page. The two-argument error constructor leaves the
 * page null, and the single-argument form implicitly uses BaseEvent's no-argument constructor.
 * setSearchSynthesisBean lets a holder of the event replace the page after creation.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchSynthesisEvent extends BaseEvent {
    private SearchSynthesisBean.SubSearchSynthesisBean synthesisBean;

    public SearchSynthesisEvent(SearchSynthesisBean.SubSearchSynthesisBean synthesisBean) {
        this.synthesisBean = synthesisBean;
    }

    public SearchSynthesisEvent(int result, String message) {
        super(result, message);
    }

    public SearchSynthesisEvent(int result, int code, String message, SearchSynthesisBean.SubSearchSynthesisBean synthesisBean) {
        super(result, code, message);
        this.synthesisBean = synthesisBean;
    }

    public SearchSynthesisBean.SubSearchSynthesisBean getSearchSynthesisBean() {
        return synthesisBean;
    }

    public void setSearchSynthesisBean(SearchSynthesisBean.SubSearchSynthesisBean synthesisBean) {
        this.synthesisBean = synthesisBean;
    }

}
