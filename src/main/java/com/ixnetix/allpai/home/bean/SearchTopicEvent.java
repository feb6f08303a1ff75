/*
 * An event that carries one topic search page. The two-argument error constructor leaves it null,
 * and the single-argument form relies on BaseEvent's no-argument constructor. setSearchTopicBean
 * lets the page be swapped after creation.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchTopicEvent extends BaseEvent {
    private SearchTopicBean.SubSearchTopicBean topicBean;

    public SearchTopicEvent(SearchTopicBean.SubSearchTopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public SearchTopicEvent(int result, String message) {
        super(result, message);
    }

    public SearchTopicEvent(int result, int code, String message, SearchTopicBean.SubSearchTopicBean topicBean) {
        super(result, code, message);
        this.topicBean = topicBean;
    }

    public SearchTopicBean.SubSearchTopicBean getSearchTopicBean() {
        return topicBean;
    }

    public void setSearchTopicBean(SearchTopicBean.SubSearchTopicBean topicBean) {
        this.topicBean = topicBean;
    }
}
