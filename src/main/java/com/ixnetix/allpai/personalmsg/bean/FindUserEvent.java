/*
 * Event with no instance state beyond BaseEvent; it adds only the public constant UPDATE_SUCCESS,
 * equal to 0.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class FindUserEvent extends BaseEvent {
    //更新个人信息的结果
    public static final int UPDATE_SUCCESS=0;
    public FindUserEvent(int result, String msg) {
        super(result, msg);
    }

    public FindUserEvent(int result, int code, String msg) {
        super(result, code, msg);
    }
}
