package com.aliyun.demo.e;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the short-video demo's editor resource copier (not served; obfuscated names as
 * called): copies the app's assets under "editor" into files/editor once (this app ships none).
 * It runs off the main thread and leaves the tip view alone.
 */
public class c {

    public static void a(Context context, View tipView) {
        AssetManager assets = context.getAssets();
        File target = new File(context.getFilesDir(), "editor");
        try {
            String[] names = assets.list("editor");
            if (names == null) {
                return;
            }
            for (String name : names) {
                File out = new File(target, name);
                if (out.exists() || (!target.isDirectory() && !target.mkdirs())) {
                    continue;
                }
                try (InputStream in = assets.open("editor/" + name); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }
}
