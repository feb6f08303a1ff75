package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;
import com.ixnetix.allpai.show.bean.VideoCommentSubBean;

/**
 * Carries a VideoCommentSubBean together with the list position it belongs to.
 */
public class SearchVideoCommentSubEvent extends BaseEvent {
    private VideoCommentSubBean vedioBean;
    /**
     * This is 0 when built with the (code, message) constructor, which looks the same as a real
     * first position. It has no setter.
     */
    private int position;

    /**
     * Code, type and message are left to BaseEvent's no-argument constructor.
     */
    public SearchVideoCommentSubEvent(VideoCommentSubBean vedioBean, int position) {
        this.vedioBean = vedioBean;
        this.position = position;
    }

    public SearchVideoCommentSubEvent(int code, String message) {
        super(code, message);
    }

    public SearchVideoCommentSubEvent(int code,
                                      int type,
                                      String message,
                                      VideoCommentSubBean vedioBean,
                                      int position) {
        super(code, type, message);
        this.vedioBean = vedioBean;
        this.position = position;
    }

    public VideoCommentSubBean getVideoCommentBean() {
        return vedioBean;
    }

    public int getPosition() {
        return position;
    }
}
