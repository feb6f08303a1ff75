package com.aliyun.demo.effect.common;

/** Stand-in for the short-video demo's effect pick listener (not served). */
public interface EffectSelectListener {
    boolean onEffectSelected(EffectItem item, int position);
}
