/*
 * Wraps a whole TopicVideoBean, with its own code and message, in a BaseEvent; only the
 * four-argument constructor attaches the bean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class TopicVideoEvent extends BaseEvent {
    private TopicVideoBean topicVideoBean;

    /**
     * topicVideoBean stays null here, so getTopicVideoBean returns null.
     */
    public TopicVideoEvent(int result, String message) {
        super(result, message);
    }

    public TopicVideoEvent(int result,
                          int code,
                          String message,
                          TopicVideoBean topicVideoBean) {
        super(result, code, message);
        this.topicVideoBean = topicVideoBean;
    }

    public TopicVideoBean getTopicVideoBean() {
        return topicVideoBean;
    }

}
