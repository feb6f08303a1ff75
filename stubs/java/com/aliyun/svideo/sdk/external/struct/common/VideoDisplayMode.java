package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for the SDK's display mode (not served): fill the frame, or scale inside it. */
public enum VideoDisplayMode {
    SCALE, FILL
}
