/*
 * Event carrying a page of replies and an int position. The (bean, position) form relies on
 * BaseEvent's no-argument constructor for result, code and msg. The (result, msg) form leaves the
 * bean null and position 0, which is also a valid index, so check result first.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class VideoCommentSubEvent extends BaseEvent {

    private VideoCommentSubBean vedioBean;
    private int position;

    public VideoCommentSubEvent(VideoCommentSubBean vedioBean, int position){
        this.vedioBean = vedioBean;
        this.position = position;
    }

    public VideoCommentSubEvent(int result, String msg) {
        super(result, msg);
    }

    public VideoCommentSubEvent(int result, int code, String msg, VideoCommentSubBean vedioBean, int position) {
        super(result, code, msg);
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
