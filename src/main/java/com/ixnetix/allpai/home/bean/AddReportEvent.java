package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * Report result event. The second form also passes the server's code to BaseEvent.
 */
public class AddReportEvent extends BaseEvent {

    public AddReportEvent(int result, String message) {
        super(result, message);
    }

    public AddReportEvent(int result, int code, String message) {
        super(result, code, message);
    }
}
