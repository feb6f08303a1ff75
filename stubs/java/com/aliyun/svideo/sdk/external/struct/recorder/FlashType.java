package com.aliyun.svideo.sdk.external.struct.recorder;

/** Stand-in for the SDK's flash mode (not served). */
public enum FlashType {
    ON
}
