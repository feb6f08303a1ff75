/*
 * Result bean holding four int notify fields (chat, comment, like, look) next to a result code.
 * The second constructor also passes a message to ResultBean.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

public class NoticeInfoBean extends ResultBean implements Serializable {
    private int chatNotify;
    private int commentNotify;
    private int likeNotify;
    private int lookNotify;

    public NoticeInfoBean(int resultCode, int chatNotify, int commentNotify, int likeNotify, int lookNotify) {
        super(resultCode);
        this.chatNotify = chatNotify;
        this.commentNotify = commentNotify;
        this.likeNotify = likeNotify;
        this.lookNotify = lookNotify;
    }

    /**
     * Same as the first constructor plus msg. With no setters, the four values cannot change after
     * construction.
     */
    public NoticeInfoBean(int resultCode, String msg, int chatNotify, int commentNotify, int likeNotify, int lookNotify) {
        super(resultCode, msg);
        this.chatNotify = chatNotify;
        this.commentNotify = commentNotify;
        this.likeNotify = likeNotify;
        this.lookNotify = lookNotify;
    }

    public int getChatNotify() {
        return chatNotify;
    }

    public int getCommentNotify() {
        return commentNotify;
    }

    public int getLikeNotify() {
        return likeNotify;
    }

    public int getLookNotify() {
        return lookNotify;
    }
}
