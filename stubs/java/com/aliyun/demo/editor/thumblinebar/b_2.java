package com.aliyun.demo.editor.thumblinebar;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the short-video demo's strip overlay (not served); callers only use its view provider. */
public class b_2 {

    public interface b_3 {
        /** The overlay's root. */
        ViewGroup a();

        /** Its head handle. */
        View b();

        /** Its tail handle. */
        View c();

        /** Its middle cover. */
        View d();
    }
}
