package com.aliyun.demo.importer.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.base.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the short-video demo's local media storage (not served; obfuscated names as
 * called). It reads the device's MediaStore on its own thread (type 0 videos, 1 pictures, 2 both;
 * videos shorter than the minimum length are left out), newest first, and hands the items over
 * on the main thread in batches of 5: each batch is appended to the list f() returns before the
 * listener hears of it.
 */
public class l {
    private static final int BATCH = 5;
    private final ContentResolver resolver;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MediaInfo> medias = new ArrayList<>();
    private int type = 2;
    private long minDuration;
    private c listener;
    private volatile boolean stopped;

    public l(Context context, JSONSupportImpl json) {
        resolver = context.getContentResolver();
    }

    /** Media type: 0 videos, 1 pictures, 2 both. */
    public void a(int type) {
        this.type = type;
    }

    /** Shortest video length in ms. */
    public void a(long minDuration) {
        this.minDuration = minDuration;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Starts reading the MediaStore. */
    public void a() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaInfo> found = new ArrayList<>();
                if (type != 1) {
                    read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0, found);
                }
                if (type != 0) {
                    read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, found);
                }
                Collections.sort(found, new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo x, MediaInfo y) {
                        return Long.compare(y.i, x.i);
                    }
                });
                for (int from = 0; from < found.size() && !stopped; from += BATCH) {
                    final List<MediaInfo> batch = new ArrayList<>(found.subList(from, Math.min(found.size(), from + BATCH)));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopped) {
                                return;
                            }
                            medias.addAll(batch);
                            if (listener != null) {
                                listener.a(batch);
                            }
                        }
                    });
                }
            }
        }, "media-storage").start();
    }

    private void read(Uri uri, int mediaType, List<MediaInfo> found) {
        String[] columns = mediaType == 0
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = resolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.g = cursor.getInt(0);
                info.a = cursor.getString(1);
                info.c = cursor.getString(2);
                info.d = cursor.getString(3);
                info.h = cursor.getString(4);
                info.i = cursor.getLong(5);
                info.j = mediaType;
                if (mediaType == 0) {
                    info.f = cursor.getInt(6);
                    if (info.f < minDuration) {
                        continue;
                    }
                }
                found.add(info);
            }
        } finally {
            cursor.close();
        }
    }

    /** Stops reading. */
    public void b() {
        stopped = true;
    }

    /** Releases the storage. */
    public void d() {
        listener = null;
    }

    public List<MediaInfo> f() {
        return medias;
    }

    public interface c {
        void a(List<MediaInfo> batch);
    }
}
