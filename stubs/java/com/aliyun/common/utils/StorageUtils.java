package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Aliyun common library's storage helper: the app's own cache and files folders.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
