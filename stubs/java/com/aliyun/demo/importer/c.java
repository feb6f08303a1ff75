package com.aliyun.demo.importer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the short-video demo's import transcoder (not served; obfuscated names as called).
 * Transcoding is rendering, so a plain stand-in: on its own thread it checks the selected files in
 * order, reporting progress per item, and hands the selection back on the main thread; a file that
 * is gone ends it with an error, and a cancel ends it with a().
 */
public class c {
    private final List<MediaInfo> selected = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private volatile boolean cancelled;

    public void a(Context context) {
        cancelled = false;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(MediaInfo info) {
        selected.add(info);
    }

    public void b(MediaInfo info) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).g == info.g && selected.get(i).a.equals(info.a)) {
                selected.remove(i);
                return;
            }
        }
    }

    public int b() {
        return selected.size();
    }

    /** Output size; 0 keeps each item's own size. */
    public void a(int width, int height) {
    }

    /** Starts transcoding the selection. */
    public void a(VideoQuality quality, VideoDisplayMode mode) {
        final List<MediaInfo> items = new ArrayList<>(selected);
        final a_2 listener = this.listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int n = 0; n < items.size(); n++) {
                    if (cancelled) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a();
                            }
                        });
                        return;
                    }
                    final MediaInfo item = items.get(n);
                    if (!new File(item.a).isFile()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a(new FileNotFoundException(item.a), -1);
                            }
                        });
                        return;
                    }
                    final int progress = (n + 1) * 100 / items.size();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(progress);
                        }
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(items);
                    }
                });
            }
        }, "transcode").start();
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Cancels a running transcode. */
    public void c() {
        cancelled = true;
    }

    /** Releases the transcoder. */
    public void d() {
        cancelled = true;
        listener = null;
    }

    public interface a_2 {
        void a(Throwable throwable, int errorCode);

        void a(int progress);

        void a(List<MediaInfo> medias);

        void a();
    }
}
