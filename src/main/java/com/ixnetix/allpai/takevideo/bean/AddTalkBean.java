/*
 * Carries the server's answer to adding a topic: the ResultBean result fields plus the id of the
 * new topic.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

/**
 * The answer to adding a topic: the new topic's id.
 */
public class AddTalkBean extends ResultBean implements Serializable {
    private long topicId;

    public long getTopicId() {
        return topicId;
    }
}
