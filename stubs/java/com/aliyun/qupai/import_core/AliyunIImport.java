package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

/** Stand-in for the short-video SDK's import (not served): clips in, a project file out. */
public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);

    void addMediaClip(AliyunVideoClip clip);

    void addMediaClip(AliyunImageClip clip);

    /** Writes the project configuration; returns its path, or null when it cannot be written. */
    String generateProjectConfigure();
}
