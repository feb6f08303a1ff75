package com.aliyun.svideo.sdk.external.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.qupai.import_core.ProjectFile;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the short-video SDK's thumbnail fetcher factory (not served; obfuscated names as
 * called). Thumbnails are rendered plainly: a picture clip is decoded with BitmapFactory, a video
 * frame is taken with MediaMetadataRetriever (a frame it cannot give stays blank), and each is
 * scaled to the requested size and handed over on the main thread.
 */
public class b_2 {

    public static a_2 a() {
        return new Fetcher();
    }

    private static class Fetcher implements a_2 {
        private final List<ProjectFile.Clip> clips = new ArrayList<>();
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());
        private String videoPath;
        private int width = 1;
        private int height = 1;

        @Override
        public void a(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        public void b(String projectJsonPath) {
            try {
                clips.addAll(ProjectFile.clips(ProjectFile.load(projectJsonPath)));
            } catch (Exception e) {
                clips.clear();
            }
        }

        @Override
        public long b() {
            if (videoPath == null) {
                return ProjectFile.duration(clips);
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                return 0;
            } finally {
                release(retriever);
            }
        }

        @Override
        public void a(int width, int height, a_3 cropMode, VideoDisplayMode displayMode, int cacheSize) {
            // Only the size is kept here: cropMode, displayMode and cacheSize are ignored, so each
            // thumbnail is stretched to width by height with no crop or cache. The SDK fetcher
            // instead crops by the mode given.
            this.width = Math.max(1, width);
            this.height = Math.max(1, height);
        }

        @Override
        public void a(long[] times, final b_2 callback) {
            for (final long time : times) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = frameAt(time);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(bitmap, time);
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void a() {
            worker.shutdownNow();
        }

        private Bitmap frameAt(long time) {
            String source = videoPath;
            boolean image = false;
            long local = time;
            for (ProjectFile.Clip clip : clips) {
                source = clip.source;
                image = clip.isImage();
                local = clip.start + time;
                if (time < clip.end - clip.start) {
                    break;
                }
                time -= clip.end - clip.start;
            }
            Bitmap frame = null;
            if (image) {
                frame = BitmapFactory.decodeFile(source);
            } else if (source != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(source);
                    frame = retriever.getFrameAtTime(local * 1000);
                } catch (RuntimeException e) {
                    frame = null;
                } finally {
                    release(retriever);
                }
            }
            if (frame == null) {
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return Bitmap.createScaledBitmap(frame, width, height, true);
        }

        private static void release(MediaMetadataRetriever retriever) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
