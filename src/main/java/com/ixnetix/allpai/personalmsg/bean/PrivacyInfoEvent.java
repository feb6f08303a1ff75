/*
 * Event that wraps a PrivacyInfoBean with BaseEvent's result fields. The bean is given at
 * construction or swapped later through the setter.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class PrivacyInfoEvent extends BaseEvent {
    private PrivacyInfoBean bean;
    /**
     * BaseEvent's no-argument constructor runs implicitly before bean is stored.
     */
    public PrivacyInfoEvent( PrivacyInfoBean bean) {
        this.bean = bean;
    }

    /**
     * bean remains null here, so getPrivacyInfoBean must be checked.
     */
    public PrivacyInfoEvent(int result, String msg) {
        super(result, msg);
    }

    public PrivacyInfoEvent(int result, int code, String msg, PrivacyInfoBean bean) {
        super(result, code, msg);
        this.bean = bean;
    }

    public PrivacyInfoBean getPrivacyInfoBean() {
        return bean;
    }

    public void setPrivacyInfoBean(PrivacyInfoBean bean) {
        this.bean = bean;
    }
}
