package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * The short constructor leaves position at 0, the same value as a real first row.
 */
public class SearchLikeCommentEvent extends BaseEvent {
    private int position;

    public SearchLikeCommentEvent(int resultCode, String message) {
        super(resultCode, message);
    }

    public SearchLikeCommentEvent(int id, int resultCode, String message, int position) {
        super(id, resultCode, message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
