package com.aliyun.demo.recorder.view.c;

/**
 * Stand-in for the Aliyun recorder demo's dialog visibility callback.
 */
public interface e {
    /** The dialog was dismissed. */
    void d();

    /** The dialog was shown. */
    void e();
}
