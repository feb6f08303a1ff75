package com.aliyun.svideo.sdk.external.struct.effect;

/**
 * Stand-in for the SDK's effect description (not served): a music file and the part of it that
 * plays, in microseconds.
 */
public class EffectBean {
    private String path;
    private long streamStartTime;
    private long streamDuration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStreamStartTime() {
        return streamStartTime;
    }

    public void setStreamStartTime(long streamStartTime) {
        this.streamStartTime = streamStartTime;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public void setStreamDuration(long streamDuration) {
        this.streamDuration = streamDuration;
    }
}
