/*
 * Base type for answer events; subclasses pass result, code and msg up through these constructors.
 */
package com.ixnetix.allpai.common.event;

import com.ixnetix.allpai.common.config.AppConstants;

/**
 * The base of every EventBus event that carries a server answer: result is 1 when an answer came
 * and -1 otherwise, code is the server's code (0 = success) and msg its message, or the failure
 * text.
 */
public class BaseEvent {
    protected int result;
    /**
     * The two shorter constructors leave code at AppConstants.VALUE_UNSET, so a handler can tell
     * such an event from one carrying a server code.
     */
    protected int code = AppConstants.VALUE_UNSET;
    protected String msg;

    /**
     * Leaves result at 0, which is neither 1 nor -1.
     */
    public BaseEvent() {
    }

    public BaseEvent(int result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public BaseEvent(int result, int code, String msg) {
        this.result = result;
        this.code = code;
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
