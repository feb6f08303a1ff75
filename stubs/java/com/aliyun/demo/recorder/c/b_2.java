package com.aliyun.demo.recorder.c;

import android.content.Context;
import android.content.res.AssetManager;

import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Aliyun recorder demo's resource copier: it copies the app's "fangpai" assets
 * (filters and the like) into "&lt;cache dir&gt;/fangpai", where the recorder screens look for them.
 */
public class b_2 {

    public static void a(Context context) {
        copy(context.getAssets(), "fangpai", new File(StorageUtils.getCacheDirectory(context), "fangpai"));
    }

    private static void copy(AssetManager assets, String path, File target) {
        try {
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                target.mkdirs();
                for (String child : children) {
                    copy(assets, path + "/" + child, new File(target, child));
                }
                return;
            }
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // No such asset: nothing to copy.
        }
    }
}
