package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Event carrying a page of replies together with a list position.
 */
public class VideoCommentSubEvent extends BaseEvent {

    private VideoCommentSubBean vedioBean;
    private int position;

    /**
     * Uses BaseEvent's no-argument constructor. code, action and msg take whatever that sets.
     */
    public VideoCommentSubEvent(VideoCommentSubBean vedioBean, int position){
        this.vedioBean = vedioBean;
        this.position = position;
    }

    /**
     * Leaves the page null and position 0.
     */
    public VideoCommentSubEvent(int code, String msg) {
        super(code, msg);
    }

    public VideoCommentSubEvent(int code, int action, String msg, VideoCommentSubBean vedioBean, int position) {
        super(code, action, msg);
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
