package com.aliyun.editor;

/** Stand-in for the short-video SDK's effect kinds (not served). */
public enum EffectType {
    EFFECT_TYPE_MIX, EFFECT_TYPE_MV_AUDIO
}
