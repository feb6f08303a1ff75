package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Carries a list position along with the result.
 */
public class BlackToListEvent extends BaseEvent {
    private int position;
    /**
     * This form leaves position at 0.
     */
    public BlackToListEvent(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public BlackToListEvent(int requestCode, int resultCode, String msg, int position) {
        super(requestCode, resultCode, msg);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
