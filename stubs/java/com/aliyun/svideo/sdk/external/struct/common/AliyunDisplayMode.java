package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for the SDK's clip display mode (not served). */
public enum AliyunDisplayMode {
    DEFAULT
}
