/*
 * Both constructors require a position, so every instance carries the value it was built with,
 * returned unchanged by getPosition.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SearchLikeVideoEvent extends BaseEvent {
    private int position;

    public SearchLikeVideoEvent(int result, String message, int position) {
        super(result, message);
        this.position = position;
    }

    public SearchLikeVideoEvent(int result, int code, String message, int position) {
        super(result, code, message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
