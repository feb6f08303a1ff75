package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Aliyun player SDK's AliVcMediaPlayer (not served). A renderer: it draws nothing.
 * prepare reads the media's length and picture size from its MP4 header (0 when the media cannot be
 * read as MP4) on a thread of its own, and the play clock runs on uptime. Prepared, and the first
 * frame once playback starts, are reported to the listeners on the main thread, also when a listener
 * is set after prepare was called. Without circle play the clock stops at the end (completed).
 */
public class AliVcMediaPlayer implements MediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private String url;
    private boolean prepared, preparedReported, frameReported, playWhenPrepared, playing, circlePlay;
    private int duration, videoWidth, videoHeight;
    private long playedMs, startedAt;
    private int generation;

    public AliVcMediaPlayer(Context context) {
    }

    /**
     * The surface is ignored here, while the SDK's player renders its frames onto it.
     */
    public synchronized void setVideoSurface(Surface surface) {
    }

    public synchronized void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    /** The stand-in plays straight from the URL; the cache settings are not used. */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSec, long maxSizeMB) {
    }

    /**
     * The mode is ignored here, while the SDK's player fits or crops the picture by it.
     */
    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    /** Prepares without starting; only the URL is read by this stand-in. */
    public void prepare(String url, int start, int type, Object key, int circleCount, Object token) {
        open(url, false);
    }

    public void prepareAndPlay(String url) {
        open(url, true);
    }

    private void open(final String url, boolean play) {
        final int gen;
        synchronized (this) {
            gen = ++generation;
            this.url = url;
            prepared = preparedReported = frameReported = playing = false;
            playedMs = 0;
            playWhenPrepared = play;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] info = readMp4Info(url);
                synchronized (AliVcMediaPlayer.this) {
                    if (gen != generation) return;
                    duration = info[0];
                    videoWidth = info[1];
                    videoHeight = info[2];
                    prepared = true;
                    if (playWhenPrepared) startClock();
                }
                report();
            }
        }, "AliVcMediaPlayer-prepare").start();
    }

    public synchronized void play() {
        if (url == null) return;
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (!playing) startClock();
        mainHandler.post(reporter);
    }

    public synchronized void pause() {
        playWhenPrepared = false;
        if (playing) {
            playedMs = position();
            playing = false;
        }
    }

    public synchronized void stop() {
        generation++;
        playing = playWhenPrepared = prepared = false;
        playedMs = 0;
    }

    /** Stops and drops the listeners; the instance is not used again. */
    public synchronized void destroy() {
        stop();
        url = null;
        preparedListener = null;
        frameInfoListener = null;
    }

    public synchronized boolean isPlaying() {
        if (playing && !circlePlay && duration > 0 && position() >= duration) {
            playedMs = duration;
            playing = false;
        }
        return playing;
    }

    public synchronized int getDuration() {
        return duration;
    }

    public synchronized int getCurrentPosition() {
        return prepared ? position() : 0;
    }

    public synchronized int getVideoWidth() {
        return videoWidth;
    }

    public synchronized int getVideoHeight() {
        return videoHeight;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        synchronized (this) {
            preparedListener = listener;
        }
        report();
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        synchronized (this) {
            frameInfoListener = listener;
        }
        report();
    }

    private void startClock() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
    }

    private int position() {
        long pos = playedMs + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
        if (duration <= 0) return (int) pos;
        return (int) (circlePlay ? pos % duration : Math.min(pos, duration));
    }

    private void report() {
        mainHandler.post(reporter);
    }

    /** Runs on the main thread: prepared once per prepare, then the first frame once playing. */
    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            MediaPlayerPreparedListener prepared = null;
            MediaPlayerFrameInfoListener frame = null;
            synchronized (AliVcMediaPlayer.this) {
                if (AliVcMediaPlayer.this.prepared && !preparedReported && preparedListener != null) {
                    preparedReported = true;
                    prepared = preparedListener;
                }
                if (preparedReported && playing && !frameReported && frameInfoListener != null) {
                    frameReported = true;
                    frame = frameInfoListener;
                }
            }
            if (prepared != null) prepared.onPrepared();
            if (frame != null) frame.onFrameInfoListener();
        }
    };

    /** {duration ms, width, height} from the mvhd and tkhd boxes of an MP4 file or URL. */
    private static int[] readMp4Info(String url) {
        int[] info = new int[3];
        if (url == null) return info;
        try (InputStream in = url.startsWith("/") ? new FileInputStream(new File(url)) : new URL(url).openStream()) {
            readBoxes(new DataInputStream(in), Long.MAX_VALUE, info);
        } catch (IOException | RuntimeException e) {
            // not MP4, or not reachable: nothing is known about it
        }
        return info;
    }

    private static void readBoxes(DataInputStream in, long length, int[] info) throws IOException {
        long read = 0;
        while (read < length) {
            long size;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                return;
            }
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            long body = size - header;
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(in, body, info);
            } else if (type.equals("mvhd")) {
                byte[] b = new byte[(int) body];
                in.readFully(b);
                boolean v1 = b[0] == 1;
                long timescale = readUint(b, v1 ? 20 : 12, 4);
                long units = readUint(b, v1 ? 24 : 16, v1 ? 8 : 4);
                if (timescale > 0) info[0] = (int) (units * 1000 / timescale);
            } else if (type.equals("tkhd")) {
                byte[] b = new byte[(int) body];
                in.readFully(b);
                if (info[1] == 0) {
                    info[1] = (int) (readUint(b, b.length - 8, 4) >> 16);
                    info[2] = (int) (readUint(b, b.length - 4, 4) >> 16);
                }
            } else {
                long left = body;
                while (left > 0) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) {
                        if (in.read() < 0) return;
                        skipped = 1;
                    }
                    left -= skipped;
                }
            }
            read += size;
        }
    }

    private static long readUint(byte[] b, int offset, int count) {
        long v = 0;
        for (int i = 0; i < count; i++) v = (v << 8) | (b[offset + i] & 0xFF);
        return v;
    }
}
