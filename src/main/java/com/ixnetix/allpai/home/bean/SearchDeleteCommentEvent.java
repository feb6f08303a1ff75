package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * The short constructor leaves position at 0, which cannot be told apart from a real first row.
 */
public class SearchDeleteCommentEvent extends BaseEvent {
    private int position;

    public SearchDeleteCommentEvent(int resultCode, String message) {
        super(resultCode, message);
    }

    public SearchDeleteCommentEvent(int id, int resultCode, String message, int position) {
        super(id, resultCode, message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
