package com.aliyun.svideo.sdk.external.struct.encoder;

/** Stand-in for the SDK's encoder choice (not served). */
public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_FFMPEG
}
