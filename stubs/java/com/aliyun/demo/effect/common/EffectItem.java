package com.aliyun.demo.effect.common;

/** Stand-in for the short-video demo's effect entry (not served): a name, its resource folder, a start time in ms. */
public class EffectItem {
    public String name;
    public String path;
    public long startTime;
}
