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
     * @param result        the result
     * @param code          the code
     * @param resultMessage the result message
     * @param adBean        the ad bean
     */
    public GetAdEvent(int result, int code, String resultMessage, ADBean adBean) {
        super(result, code, resultMessage);
        this.adBean = adBean;
    }

    /**
     * Instantiates a new Get ad event.
     *
     * @param result        the result
     * @param reasonMessage the reason message
     */
    public GetAdEvent(int result, String reasonMessage) {
        // Failure form. adBean stays null, which PulseOnActivity treats as no ad and shows the
        // bundled image.
        super(result, reasonMessage);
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
