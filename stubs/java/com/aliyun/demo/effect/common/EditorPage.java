package com.aliyun.demo.effect.common;

/** Stand-in for the short-video demo's editor pages (not served). */
public enum EditorPage {
    FILTER_EFFECT
}
