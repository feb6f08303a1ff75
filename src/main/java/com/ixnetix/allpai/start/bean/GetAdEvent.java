package com.ixnetix.allpai.start.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 获取广告结果的EventBus事件
 */

public class GetAdEvent extends BaseEvent {
    /**
     * The Ad bean.
     */
    private ADBean adBean;

    /**
     * Instantiates a new Get ad event.
     *
     * @param adBean the ad bean
     */
    public GetAdEvent(ADBean adBean) {
        // Success form; BaseEvent's fields are left to its no-argument constructor.
        this.adBean = adBean;
    }

    /**
     * Instantiates a new Get ad event.
     *
     * @param userAction    the user action
     * @param resultCode    the result code
     * @param resultMessage the result message
     * @param adBean        the ad bean
     */
    public GetAdEvent(int userAction, int resultCode, String resultMessage, ADBean adBean) {
        super(userAction, resultCode, resultMessage);
        this.adBean = adBean;
    }

    /**
     * Instantiates a new Get ad event.
     *
     * @param resultCode    the result code
     * @param reasonMessage the reason message
     */
    public GetAdEvent(int resultCode, String reasonMessage) {
        // Failure form. adBean stays null, which PulseOnActivity treats as no ad and shows the
        // bundled image.
        super(resultCode, reasonMessage);
    }

    /**
     * Gets ad bean.
     *
     * @return the ad bean
     */
    public ADBean getAdBean() {
        return adBean;
    }

    /**
     * Sets ad bean.
     *
     * @param adBean the ad bean
     */
    public void setAdBean(ADBean adBean) {
        this.adBean = adBean;
    }

}
