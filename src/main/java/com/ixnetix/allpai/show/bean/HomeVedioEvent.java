/*
 * Event carrying a feed response plus the isRight flag, which both constructors set. The short
 * constructor leaves homeVedioBean null, so check result or null before calling getPage.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class HomeVedioEvent extends BaseEvent {

    private HomeVedioBean homeVedioBean;
    private boolean isRight;

    public HomeVedioEvent(int result, int code, String msg, HomeVedioBean homeVedioBean, boolean isRight) {
        super(result, code, msg);
        this.homeVedioBean = homeVedioBean;
        this.isRight = isRight;
    }

    public HomeVedioEvent(int result, String msg, boolean isRight) {
        super(result, msg);
        this.isRight = isRight;
    }

    public HomeVedioBean getHomeVedioBean() {
        return homeVedioBean;
    }

    public boolean isRight() {
        return isRight;
    }
}
