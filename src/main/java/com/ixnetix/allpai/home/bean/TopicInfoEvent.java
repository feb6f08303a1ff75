/*
 * Wraps a whole TopicInfoBean, with its own code and message, in a BaseEvent; only the
 * four-argument constructor attaches the bean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class TopicInfoEvent extends BaseEvent {
    private TopicInfoBean topicInfoBean;

    /**
     * topicInfoBean stays null here, so getTopicInfoBean returns null.
     */
    public TopicInfoEvent(int result, String message) {
        super(result, message);
    }

    public TopicInfoEvent(int result,
                          int code,
                          String message,
                          TopicInfoBean topicInfoBean) {
        super(result, code, message);
        this.topicInfoBean = topicInfoBean;
    }

    public TopicInfoBean getTopicInfoBean() {
        return topicInfoBean;
    }

}
