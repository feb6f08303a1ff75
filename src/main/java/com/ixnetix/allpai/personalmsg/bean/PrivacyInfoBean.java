/*
 * Result bean holding a single int commentControl next to a result code, with an optional message
 * in the second constructor. The value cannot change after construction.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

public class PrivacyInfoBean extends ResultBean implements Serializable {
    /**
     * Its allowed values are not defined in this class.
     */
    private int commentControl;

    public PrivacyInfoBean(int resultCode, int commentControl) {
        super(resultCode);
        this.commentControl = commentControl;
    }

    public PrivacyInfoBean(int resultCode, String msg, int commentControl) {
        super(resultCode, msg);
        this.commentControl = commentControl;
    }

    public int getCommentControl() {
        return commentControl;
    }
}
