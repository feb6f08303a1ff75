package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for the SDK's video quality levels (not served). */
public enum VideoQuality {
    SSD, HD
}
