/*
 * Only the four-argument constructor sets position. The two-argument form leaves it at its default
 * 0, which getPosition then returns.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchDeleteCommentEvent extends BaseEvent {
    private int position;

    public SearchDeleteCommentEvent(int result, String message) {
        super(result, message);
    }

    public SearchDeleteCommentEvent(int result, int code, String message, int position) {
        super(result, code, message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
