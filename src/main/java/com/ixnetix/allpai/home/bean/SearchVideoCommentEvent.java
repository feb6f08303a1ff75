package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;
import com.ixnetix.allpai.show.bean.VideoCommentBean;

/**
 * Carries either a VideoCommentBean or an error code and message.
 */
public class SearchVideoCommentEvent extends BaseEvent {
    private VideoCommentBean vedioBean;

    /**
     * Code, type and message are left to BaseEvent's no-argument constructor.
     */
    public SearchVideoCommentEvent(VideoCommentBean vedioBean) {
        this.vedioBean = vedioBean;
    }

    /**
     * vedioBean stays null, so getVideoCommentBean returns null.
     */
    public SearchVideoCommentEvent(int code, String message) {
        super(code, message);
    }

    public SearchVideoCommentEvent(int code,
                                   int type,
                                   String message,
                                   VideoCommentBean vedioBean) {
        super(code, type, message);
        this.vedioBean = vedioBean;
    }

    public VideoCommentBean getVideoCommentBean() {
        return vedioBean;
    }

    public void setVideoCommentBean(VideoCommentBean vedioBean) {
        this.vedioBean = vedioBean;
    }
}
