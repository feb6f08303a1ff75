package com.aliyun.qupai.editor;

import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;

import java.util.List;

/** Stand-in for the short-video SDK's listener of filters restored from a project (not served). */
public interface OnAnimationFilterRestored {
    void animationFilterRestored(List<EffectFilter> filters);
}
