/*
 * Result bean for one video that reuses the feed item type, so a single fetch yields the same
 * shape as a feed list entry. Building data needs a SubHomeVedioBean instance, since the item type
 * is a non-static inner class.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

public class SingleVedioBean extends ResultBean implements Serializable{

    private HomeVedioBean.SubHomeVedioBean.PreductionBean data;

    public SingleVedioBean(int code, HomeVedioBean.SubHomeVedioBean.PreductionBean data) {
        super(code);
        this.data = data;
    }

    public SingleVedioBean(int code, String msg, HomeVedioBean.SubHomeVedioBean.PreductionBean data) {
        super(code, msg);
        this.data = data;
    }

    public HomeVedioBean.SubHomeVedioBean.PreductionBean getData() {
        return data;
    }
}
