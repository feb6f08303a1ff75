package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the SDK's video clip of an import (not served): a source file and a range in ms.
 */
public class AliyunVideoClip {
    private String source;
    private long startTime;
    private long endTime;

    public String getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public static class Builder {
        private final AliyunVideoClip clip = new AliyunVideoClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder startTime(long startTime) {
            clip.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            clip.endTime = endTime;
            return this;
        }

        /**
         * Ignores the mode in this stub, unlike the SDK builder, which applies it to the clip.
         */
        public Builder displayMode(AliyunDisplayMode displayMode) {
            return this;
        }

        public AliyunVideoClip build() {
            return clip;
        }
    }
}
