/*
 * Event that carries a sign-up outcome, passing result, optional code and message straight to
 * BaseEvent.
 */
package com.ixnetix.allpai.login.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 注册实体类
 */
public class LogUpREvent extends BaseEvent {

    public LogUpREvent(int result, String msg) {
        super(result, msg);
    }

    public LogUpREvent(int result, int code, String msg) {
        super(result, code, msg);
    }

}
