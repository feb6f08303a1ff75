package com.aliyun.common.media;

import com.duanqu.transcode.NativeParser;

/** Stand-in for the short-video SDK's media extractor (not served): the rotation of a video. */
public class AliyunMediaExtractor {
    private final NativeParser parser = new NativeParser();

    public void setDataSource(String path) {
        parser.init(path);
    }

    public int getVideoRotation() {
        return Integer.parseInt(parser.getValue(14));
    }
}
