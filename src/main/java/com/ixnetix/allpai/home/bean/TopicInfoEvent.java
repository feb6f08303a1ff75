package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Holds the whole TopicInfoBean, including its own code and message, not just the inner data.
 */
public class TopicInfoEvent extends BaseEvent {
    private TopicInfoBean topicInfoBean;

    /**
     * topicInfoBean stays null, so getTopicInfoBean returns null.
     */
    public TopicInfoEvent(int code, String message) {
        super(code, message);
    }

    public TopicInfoEvent(int code,
                          int type,
                          String message,
                          TopicInfoBean topicInfoBean) {
        super(code, type, message);
        this.topicInfoBean = topicInfoBean;
    }

    public TopicInfoBean getTopicInfoBean() {
        return topicInfoBean;
    }

}
