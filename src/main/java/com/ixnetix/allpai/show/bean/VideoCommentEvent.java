/*
 * Event carrying a comment response. The short constructor leaves it null, and setVideoCommentBean
 * can replace it after the event is built, which changes what every holder of the event sees.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class VideoCommentEvent extends BaseEvent {
    private VideoCommentBean vedioBean;

    /**
     * Uses BaseEvent's no-argument constructor. result, code and msg take whatever that sets.
     */
    public VideoCommentEvent(VideoCommentBean vedioBean) {
        this.vedioBean = vedioBean;
    }

    public VideoCommentEvent(int result, String msg) {
        super(result, msg);
    }

    public VideoCommentEvent(int result, int code, String msg, VideoCommentBean vedioBean) {
        super(result, code, msg);
        this.vedioBean = vedioBean;
    }

    public VideoCommentBean getVideoCommentBean() {
        return vedioBean;
    }

    public void setVideoCommentBean(VideoCommentBean videoCommentBean) {
        vedioBean = videoCommentBean;
    }
}
