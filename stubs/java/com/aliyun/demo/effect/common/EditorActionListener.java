package com.aliyun.demo.effect.common;

/** Stand-in for the short-video demo's effect press listener (not served): state 1 pressed, 2 released. */
public interface EditorActionListener {
    void onEffectStateChanged(int state, int progress, EffectItem item);
}
