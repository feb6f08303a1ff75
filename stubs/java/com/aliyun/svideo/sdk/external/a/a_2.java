package com.aliyun.svideo.sdk.external.a;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Stand-in for the short-video SDK's thumbnail fetcher (not served; obfuscated names as called).
 * Times in ms.
 */
public interface a_2 {

    /** Adds a video file as the source. */
    void a(String videoPath);

    /** Takes the clips of a project file as the source. */
    void b(String projectJsonPath);

    /** Total length of the source in ms. */
    long b();

    /** Sets the size of the thumbnails. */
    void a(int width, int height, a_3 cropMode, VideoDisplayMode displayMode, int cacheSize);

    /** Requests one thumbnail per time; each answers on the main thread. */
    void a(long[] times, b_2 callback);

    /** Releases the fetcher. */
    void a();

    enum a_3 {
        Mediate
    }

    interface b_2 {
        void a(Bitmap bitmap, long time);

        void a(int errorCode);
    }
}
