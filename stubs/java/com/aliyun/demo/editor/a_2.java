package com.aliyun.demo.editor;

/** Stand-in for the short-video demo's paster controller kept as a view's tag (not served). */
public interface a_2 {
    /** Whether the paster is shown. */
    boolean f();

    /** Shows the paster again. */
    void d();
}
