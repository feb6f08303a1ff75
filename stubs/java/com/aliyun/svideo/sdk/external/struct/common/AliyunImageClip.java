package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the SDK's image clip of an import (not served): a picture shown for a duration in ms.
 */
public class AliyunImageClip {
    private String source;
    private long duration;

    public String getSource() {
        return source;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final AliyunImageClip clip = new AliyunImageClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder duration(long duration) {
            clip.duration = duration;
            return this;
        }

        /**
         * Ignores the mode in this stub, unlike the SDK builder, which applies it to the clip.
         */
        public Builder displayMode(AliyunDisplayMode displayMode) {
            return this;
        }

        public AliyunImageClip build() {
            return clip;
        }
    }
}
