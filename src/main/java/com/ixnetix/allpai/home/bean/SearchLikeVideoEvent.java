package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Both constructors require a position, so the event always carries one.
 */
public class SearchLikeVideoEvent extends BaseEvent {
    private int position;

    public SearchLikeVideoEvent(int resultCode, String message, int position) {
        super(resultCode, message);
        this.position = position;
    }

    public SearchLikeVideoEvent(int id, int resultCode, String message, int position) {
        super(id, resultCode, message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
