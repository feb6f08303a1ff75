package com.umeng.socialize;

/**
 * Stand-in for the Umeng social SDK (not served): the sign-in options the app sets.
 */
public class UMShareConfig {
    /** This stand-in authorises on every getPlatformInfo, which is what the option asks for. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
