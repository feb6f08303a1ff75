package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Event for a comment deletion, addressed by list position.
 */
public class DeleteCommentEvent extends BaseEvent{
    private int position;

    /**
     * position stays 0 here, which is also a valid index. Tell the two constructors apart by result
     * or code, not by position.
     */
    public DeleteCommentEvent(int result, String msg) {
        super(result, msg);
    }

    public DeleteCommentEvent(int result, int code, String msg, int position) {
        super(result, code, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
