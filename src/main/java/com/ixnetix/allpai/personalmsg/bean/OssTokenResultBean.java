/*
 * Result bean that pairs a result code with an OssTokenBean held in the field data.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

public class OssTokenResultBean extends ResultBean implements Serializable{
    /**
     * A fixed serialVersionUID makes Java serialization treat recompiled builds of this class as
     * compatible as long as this number stays the same.
     */
    private static final long serialVersionUID = 620251378;
    private OssTokenBean data;

    public OssTokenResultBean(int resultCode, OssTokenBean bean) {
        super(resultCode);
        this.data = bean;
    }

    public OssTokenBean getOssTokenBean() {
        return data;
    }
}
