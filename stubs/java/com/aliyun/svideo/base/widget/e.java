package com.aliyun.svideo.base.widget;

import android.view.View;

/** Stand-in for the Aliyun UI library's size-change source (not served; obfuscated names as called). */
public interface e {
    void setOnSizeChangedListener(a_2 listener);

    interface a_2 {
        void a(View view, int width, int height, int oldWidth, int oldHeight);
    }
}
