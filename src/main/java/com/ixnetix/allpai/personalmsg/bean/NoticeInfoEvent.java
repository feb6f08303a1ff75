/*
 * Event that wraps a NoticeInfoBean with BaseEvent's result fields. The getter and setter use the
 * NoticeInfoBean name, while the field itself is just bean.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class NoticeInfoEvent extends BaseEvent {
    private NoticeInfoBean bean;
    public NoticeInfoEvent( NoticeInfoBean bean) {
        this.bean = bean;
    }

    /**
     * bean stays null with this constructor, so getNoticeInfoBean must be null-checked.
     */
    public NoticeInfoEvent(int result, String msg) {
        super(result, msg);
    }

    public NoticeInfoEvent(int result, int code, String msg, NoticeInfoBean bean) {
        super(result, code, msg);
        this.bean = bean;
    }

    public NoticeInfoBean getNoticeInfoBean() {
        return bean;
    }

    public void setNoticeInfoBean(NoticeInfoBean bean) {
        this.bean = bean;
    }
}
