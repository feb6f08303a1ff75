package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Report result event. The second form also passes an id to BaseEvent.
 */
public class AddReportEvent extends BaseEvent {

    public AddReportEvent(int resultCode, String message) {
        super(resultCode, message);
    }

    public AddReportEvent(int id, int resultCode, String message) {
        super(id, resultCode, message);
    }
}
