package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served): the platforms the app names for sign-in and sharing.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
