package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Aliyun downloader's manager (not served). It really downloads: startTask fetches
 * the task's URL with OkHttp on a thread of its own into the task's path (through a ".part" file) and
 * reports progress, the finish with the local path, or the error, on the main thread. Tasks are kept
 * in memory, one id per URL and path.
 */
public class DownloadManager2 {
    private static final DownloadManager2 instance = new DownloadManager2();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadInfo> tasks = new HashMap<>();
    private final Set<Integer> finished = new HashSet<>();
    private final Set<Integer> paused = new HashSet<>();
    private final DbController dbController = new DbController();

    public static DownloadManager2 getInstance() {
        return instance;
    }

    public DbController getDbController() {
        return dbController;
    }

    public synchronized DownloadInfo addTask(DownloadInfo info, String url) {
        info.setUrl(url);
        int id = (url + "|" + info.getPath()).hashCode();
        info.setId(id);
        tasks.put(id, info);
        return info;
    }

    /**
     * A FileDownloader task for a record added with addTask (the app must have set FileDownloader
     * up); its callbacks go to the listener.
     */
    public BaseDownloadTask createTask(final int id, final DownloadListener listener) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.get(id);
        }
        if (info == null) return null;
        return FileDownloader.getImpl().create(info.getUrl()).setPath(info.getPath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void started(BaseDownloadTask task) {
                listener.onStart(id, task.getTotalBytes(), task.getSmallFileSoFarBytes(), 0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                listener.onProgress(id, task.getSpeed() * 1024L, totalBytes, soFarBytes, percent);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                synchronized (DownloadManager2.this) {
                    finished.add(id);
                }
                listener.onFinish(id, task.getTargetFilePath());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.onError(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
    }

    /** True once the task has been downloaded and its file is still there. */
    public synchronized boolean isFinished(int id, String path) {
        return finished.contains(id) && path != null && new File(path).isFile();
    }

    public void startTask(final int id, final DownloadListener listener) {
        final DownloadInfo info;
        synchronized (this) {
            info = tasks.get(id);
            paused.remove(id);
            finished.remove(id);
        }
        if (info == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(info.getPath());
                File part = new File(info.getPath() + ".part");
                part.getParentFile().mkdirs();
                try (Response response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " for " + info.getUrl());
                    }
                    long total = response.body().contentLength();
                    final long size = total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(id, size, 0, 0);
                        }
                    });
                    long soFar = 0, startedAt = SystemClock.uptimeMillis();
                    byte[] buffer = new byte[16 * 1024];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            if (isPaused(id)) return;
                            out.write(buffer, 0, n);
                            soFar += n;
                            progress(listener, id, soFar, total, startedAt);
                        }
                    }
                    if (!part.renameTo(target)) throw new IOException("cannot write " + target);
                    synchronized (DownloadManager2.this) {
                        finished.add(id);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(id, target.getAbsolutePath());
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    part.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(null, e);
                        }
                    });
                }
            }
        }, "DownloadManager2-" + id).start();
    }

    private void progress(final DownloadListener listener, final int id, final long soFar, final long total, long startedAt) {
        final int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
        long elapsed = Math.max(1, SystemClock.uptimeMillis() - startedAt);
        final long speed = soFar * 1000 / elapsed;
        final long remaining = total > 0 && speed > 0 ? (total - soFar) * 1000 / speed : 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(id, soFar, total, percent);
                listener.onProgress(id, speed, total, soFar, percent);
                listener.onSpeedUpdate(id, speed, elapsed, remaining, percent);
            }
        });
    }

    public synchronized void pauseTask(int id) {
        paused.add(id);
    }

    private synchronized boolean isPaused(int id) {
        return paused.contains(id);
    }

    /** The task records. */
    public class DbController {
        /** The task records of one kind (DownloadInfo.setEffectType). */
        public List<DownloadInfo> findByEffectType(int effectType) {
            List<DownloadInfo> found = new ArrayList<>();
            synchronized (DownloadManager2.this) {
                for (DownloadInfo info : tasks.values()) {
                    if (info.getEffectType() == effectType) {
                        found.add(info);
                    }
                }
            }
            return found;
        }

        /** The records whose columns equal the where values, with the asked columns. */
        public android.database.Cursor query(Map<String, String> where, List<String> columns) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns.toArray(new String[0]));
            synchronized (DownloadManager2.this) {
                for (DownloadInfo info : tasks.values()) {
                    boolean match = true;
                    for (Map.Entry<String, String> condition : where.entrySet()) {
                        match &= String.valueOf(info.column(condition.getKey().toLowerCase())).equals(condition.getValue());
                    }
                    if (match) {
                        Object[] row = new Object[columns.size()];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = info.column(columns.get(i));
                        }
                        cursor.addRow(row);
                    }
                }
            }
            return cursor;
        }

        /** Removes the records of one effect (DownloadInfo.setId before addTask). */
        public void deleteByEffectId(int effectId) {
            synchronized (DownloadManager2.this) {
                tasks.values().removeIf(info -> info.getId() == effectId);
            }
        }

        public void deleteTask(int id) {
            synchronized (DownloadManager2.this) {
                tasks.remove(id);
                finished.remove(id);
            }
        }
    }
}
