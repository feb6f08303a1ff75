/*
 * Event whose only state is an OssTokenResultBean built at field initialisation with result code 0
 * and a null OssTokenBean.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class OssTokenEvent extends BaseEvent {
    private OssTokenResultBean resultBean=new OssTokenResultBean(0,null);

    public OssTokenEvent(String securityToken, String accessKeyId, String accessKeySecret, String expiration, int statusCode) {

    }



    /**
     * Returns the bean made at field initialisation; its getOssTokenBean() yields null.
     */
    public OssTokenResultBean getResultBean() {
        return resultBean;
    }
}
