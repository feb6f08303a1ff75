/*
 * Event wrapping one feed item. The short constructor leaves the item null. getSingleVedioBean
 * returns the item type, not SingleVedioBean.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class SingleVedioEvent extends BaseEvent{

    private HomeVedioBean.SubHomeVedioBean.PreductionBean homeVedioBean;

    /**
     * Uses BaseEvent's no-argument constructor, so result, code and msg are whatever that
     * constructor sets.
     */
    public SingleVedioEvent(HomeVedioBean.SubHomeVedioBean.PreductionBean homeVedioBean){
        this.homeVedioBean = homeVedioBean;
    }

    public SingleVedioEvent(int result, String msg) {
        super(result, msg);
    }

    /**
     * The item is kept by reference, so changes made through its setters are seen by every holder.
     */
    public SingleVedioEvent(int result, int code, String msg, HomeVedioBean.SubHomeVedioBean.PreductionBean homeVedioBean) {
        super(result, code, msg);
        this.homeVedioBean = homeVedioBean;
    }

    public HomeVedioBean.SubHomeVedioBean.PreductionBean getSingleVedioBean(){
        return homeVedioBean;
    }
}
