package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Event for a comment deletion, addressed by list position.
 */
public class DeleteCommentEvent extends BaseEvent{
    private int position;

    /**
     * position stays 0 here, which is also a valid index. Tell the two constructors apart by code
     * or action, not by position.
     */
    public DeleteCommentEvent(int code, String msg) {
        super(code, msg);
    }

    public DeleteCommentEvent(int code, int action, String msg, int position) {
        super(code, action, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
