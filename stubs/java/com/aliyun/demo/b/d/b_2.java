package com.aliyun.demo.b.d;

import android.content.Context;

import com.aliyun.qupai.editor.AliyunIEditor;

/**
 * Stand-in for the short-video demo's editor helper (not served; obfuscated names as called). It
 * holds the editor for the demo's effect panels, which this app does not show, and lets go of it.
 */
public class b_2 {
    private AliyunIEditor editor;

    public b_2(Context context, AliyunIEditor editor) {
        this.editor = editor;
    }

    /** Lets go of the editor. */
    public void a() {
        editor = null;
    }
}
