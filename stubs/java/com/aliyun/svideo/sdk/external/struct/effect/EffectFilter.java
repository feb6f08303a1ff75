package com.aliyun.svideo.sdk.external.struct.effect;

/** Stand-in for the SDK's animation filter type (not served); callers only name it. */
public class EffectFilter {
}
