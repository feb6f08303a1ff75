package com.aliyun.downloader.util;

import android.content.Context;

import java.io.File;

/** Stand-in for the Aliyun downloader's file naming (not served): files/download/<id>_<name>. */
public class DownloadFileUtils {

    public static File getSaveFile(Context context, String name, int id) {
        return new File(context.getFilesDir(), "download/" + id + "_" + name);
    }
}
