/*
 * Event that carries a TalkListBean together with BaseEvent's result, code and message;
 * getTalkListBean returns null for events built by the result-and-message constructor.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class TalkListEvent extends BaseEvent {
    private TalkListBean talkListBean;

    /**
     * Passes nothing to BaseEvent, so its status fields keep their defaults there.
     */
    public TalkListEvent(TalkListBean talkListBean) {
        this.talkListBean = talkListBean;
    }

    public TalkListEvent(int result, String message) {
        super(result, message);
    }

    public TalkListEvent(int result, int code, String message,TalkListBean talkListBean) {
        super(result, code, message);
        this.talkListBean = talkListBean;
    }

    public TalkListBean getTalkListBean() {
        return talkListBean;
    }

    public void setTalkListBean(TalkListBean talkListBean) {
        this.talkListBean = talkListBean;
    }
}
