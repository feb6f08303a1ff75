/*
 * Extends ResultBean with one int, shareNum, which stays 0 until the bean is filled from an
 * answer.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

/**
 * The answer to a share: the new share count of the video or topic.
 */
public class ShareVideoBean extends ResultBean implements Serializable {
    private int shareNum;

    public int getShareNum() {
        return shareNum;
    }
}
