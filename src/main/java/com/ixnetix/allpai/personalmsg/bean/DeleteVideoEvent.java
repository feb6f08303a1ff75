/*
 * Event that carries an array of video ids alongside BaseEvent's result fields.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class DeleteVideoEvent extends BaseEvent {
    /**
     * Stored and returned as the same array with no copy, so an edit made by any holder is seen by
     * all.
     */
    private long[] videoIds;

    public DeleteVideoEvent(int result, String msg, long[] videoIds) {
        super(result, msg);
        this.videoIds = videoIds;
    }

    public DeleteVideoEvent(int result, int code, String msg, long[] videoIds) {
        super(result, code, msg);
        this.videoIds = videoIds;
    }

    public long[] getVideoIds() {
        return videoIds;
    }
}
