/*
 * Event that carries the outcome of sending a short message; its constructors hand result,
 * optional code and message to BaseEvent.
 */
package com.ixnetix.allpai.login.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SendSortMessageEvent extends BaseEvent{
    public SendSortMessageEvent(int result, String msg) {
        super(result, msg);
    }

    public SendSortMessageEvent(int result, int code, String msg) {
        super(result, code, msg);
    }
}
