package com.aliyun.svideo.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Aliyun short-video recorder, a camera device. It records no camera: it times the
 * segments recorded between startRecording and stopRecording on the main looper's clock, reports
 * the recorded time every 100 ms, stops by itself at the maximum duration, and on finishRecording
 * writes the output file it was given: a text description of the recording (duration, segments,
 * size, encoding, music with its start point and volumes, mute) in place of the encoded video.
 */
public class AliyunRecorder {
    private static final long TICK = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Long> segments = new ArrayList<>();
    private RecordCallback callback;
    private String outputPath;
    private int maxDuration;
    private final Properties mediaInfo = new Properties();
    private String musicPath;
    private long musicStart;
    private int musicVolume = 100;
    private int volume = 100;
    private boolean mute;
    private boolean previewing;
    private long segmentStart = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long duration = getDuration();
            if (duration >= maxDuration) {
                stopRecording();
                callback.onProgress(getDuration());
                callback.onMaxDuration();
                return;
            }
            callback.onProgress(duration);
            handler.postDelayed(this, Math.min(TICK, maxDuration - duration));
        }
    };

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMediaInfo(int width, int height, int gop, int bitrate, VideoQuality quality) {
        mediaInfo.setProperty("width", String.valueOf(width));
        mediaInfo.setProperty("height", String.valueOf(height));
        mediaInfo.setProperty("gop", String.valueOf(gop));
        mediaInfo.setProperty("bitrate", String.valueOf(bitrate));
        mediaInfo.setProperty("quality", String.valueOf(quality));
    }

    /** The music mixed in from startTime (ms) of the track; null for none. */
    public void setMusic(String path, long startTime) {
        musicPath = path;
        musicStart = startTime;
    }

    /** 0..100. */
    public void setMusicVolume(int musicVolume) {
        this.musicVolume = musicVolume;
    }

    /** The recorded sound's volume, 0..100. */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        stopRecording();
        previewing = false;
    }

    /** Starts a segment; false without a preview, while recording or at the maximum. */
    public boolean startRecording() {
        if (!previewing || segmentStart >= 0 || getDuration() >= maxDuration) {
            return false;
        }
        segmentStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK);
        return true;
    }

    public void stopRecording() {
        if (segmentStart < 0) {
            return;
        }
        handler.removeCallbacks(tick);
        segments.add(Math.min(SystemClock.uptimeMillis() - segmentStart, maxDuration - recordedDuration()));
        segmentStart = -1;
    }

    public boolean isRecording() {
        return segmentStart >= 0;
    }

    /** The time recorded so far, ms, with the running segment. */
    public long getDuration() {
        long duration = recordedDuration();
        if (segmentStart >= 0) {
            duration += SystemClock.uptimeMillis() - segmentStart;
        }
        return Math.min(duration, maxDuration);
    }

    private long recordedDuration() {
        long duration = 0;
        for (long segment : segments) {
            duration += segment;
        }
        return duration;
    }

    /**
     * Joins the segments into the output file and starts a new recording; onComplete gets the file
     * and its duration, onError a failed write.
     */
    public void finishRecording() {
        stopRecording();
        long duration = recordedDuration();
        Properties info = new Properties();
        info.putAll(mediaInfo);
        info.setProperty("duration", String.valueOf(duration));
        info.setProperty("segments", String.valueOf(segments.size()));
        info.setProperty("mute", String.valueOf(mute));
        info.setProperty("volume", String.valueOf(volume));
        if (musicPath != null) {
            info.setProperty("music", musicPath);
            info.setProperty("musicStart", String.valueOf(musicStart));
            info.setProperty("musicVolume", String.valueOf(musicVolume));
        }
        segments.clear();
        File file = new File(outputPath);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            info.store(writer, "stand-in recording");
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        callback.onComplete(outputPath, duration);
    }

    public void destroy() {
        stopPreview();
        segments.clear();
    }

    public interface RecordCallback {
        /** The recorded time, ms, every 100 ms while recording. */
        void onProgress(long duration);

        /** The maximum duration was reached; recording stopped. */
        void onMaxDuration();

        void onComplete(String outputPath, long duration);

        void onError(Throwable error);
    }
}
