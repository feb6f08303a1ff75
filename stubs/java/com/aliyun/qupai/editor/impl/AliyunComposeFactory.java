package com.aliyun.qupai.editor.impl;

import android.content.Context;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.qupai.import_core.ProjectFile;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the short-video SDK's composer factory (not served). Composing is rendering, so a
 * plain stand-in: on its own thread it writes the output file from the project's clip sources in
 * clip order, reporting progress by bytes written, then completion (or an error code).
 */
public class AliyunComposeFactory {

    public static AliyunIVodCompose createAliyunVodCompose() {
        return new Compose();
    }

    private static class Compose implements AliyunIVodCompose {
        private volatile boolean released;

        @Override
        public void init(Context context) {
        }

        @Override
        public int compose(final String projectPath, final String outputPath, final AliyunIComposeCallBack callBack) {
            final List<ProjectFile.Clip> clips;
            try {
                clips = ProjectFile.clips(ProjectFile.load(projectPath));
            } catch (IOException | JSONException e) {
                return -100001;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long total = 0;
                    for (ProjectFile.Clip clip : clips) {
                        total += new File(clip.source).length();
                    }
                    long written = 0;
                    byte[] buffer = new byte[64 * 1024];
                    // The output is the sources' bytes joined one after another, not an encoded
                    // video. Each clip's start and end times and the saved effects are ignored,
                    // unlike in the SDK composer.
                    try (OutputStream out = new FileOutputStream(outputPath)) {
                        for (ProjectFile.Clip clip : clips) {
                            try (InputStream in = new FileInputStream(clip.source)) {
                                int n;
                                while ((n = in.read(buffer)) > 0) {
                                    if (released) {
                                        return;
                                    }
                                    out.write(buffer, 0, n);
                                    written += n;
                                    callBack.onComposeProgress((int) (written * 100 / Math.max(1, total)));
                                }
                            }
                        }
                    } catch (IOException e) {
                        callBack.onComposeError(-100002);
                        return;
                    }
                    callBack.onComposeCompleted();
                }
            }, "compose").start();
            return 0;
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
