package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Holds the whole TopicVideoBean, including its code and message, not just the page.
 */
public class TopicVideoEvent extends BaseEvent {
    private TopicVideoBean topicVideoBean;

    /**
     * topicVideoBean stays null, so getTopicVideoBean returns null.
     */
    public TopicVideoEvent(int code, String message) {
        super(code, message);
    }

    public TopicVideoEvent(int code,
                          int type,
                          String message,
                          TopicVideoBean topicVideoBean) {
        super(code, type, message);
        this.topicVideoBean = topicVideoBean;
    }

    public TopicVideoBean getTopicVideoBean() {
        return topicVideoBean;
    }

}
