package com.aliyun.demo.importer.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the short-video demo's thumbnail loader (not served; obfuscated names as called).
 * It finds the MediaStore item's file and renders its thumbnail on a worker thread (a picture
 * decoded down to about 200 px, a video's first frame from MediaMetadataRetriever), handing it
 * over on the main thread under the key a(type, id). Nothing is handed over for a file it cannot
 * read.
 */
public class p {
    private static final int SIZE = 200;
    private final ContentResolver resolver;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public p(Context context) {
        resolver = context.getContentResolver();
    }

    public static int a(int type, int id) {
        return id * 2 + type;
    }

    public void a(final int type, final int id, int kind, final b_2 callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = render(type, path(type, id));
                if (bitmap != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(a(type, id), bitmap);
                        }
                    });
                }
            }
        });
    }

    private String path(int type, int id) {
        Uri base = type == 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(ContentUris.withAppendedId(base, id), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static Bitmap render(int type, String path) {
        if (path == null) {
            return null;
        }
        if (type != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Releases the loader. */
    public void a() {
        worker.shutdownNow();
    }

    public interface b_2 {
        void a(int key, Bitmap bitmap);
    }
}
