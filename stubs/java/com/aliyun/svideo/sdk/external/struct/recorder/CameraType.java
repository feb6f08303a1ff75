package com.aliyun.svideo.sdk.external.struct.recorder;

/** Stand-in for the SDK's camera choice (not served). */
public enum CameraType {
    FRONT
}
