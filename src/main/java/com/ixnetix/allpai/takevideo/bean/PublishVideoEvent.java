/*
 * Delivers the publish result as a BaseEvent; the two constructors differ only in whether a
 * separate code is passed along with the result and the message.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * The answer to publishing a video (ApiRequests.publishVideo); it carries only the code and the
 * message.
 */
public class PublishVideoEvent extends BaseEvent {

    public PublishVideoEvent(int result, String msg) {
        super(result, msg);
    }

    public PublishVideoEvent(int result, int code, String msg) {
        super(result, code, msg);
    }
}
