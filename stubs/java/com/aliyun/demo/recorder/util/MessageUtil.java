package com.aliyun.demo.recorder.util;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the short-video demo's message helper (not served): a short toast. */
public class MessageUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
