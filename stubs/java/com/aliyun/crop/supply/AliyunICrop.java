package com.aliyun.crop.supply;

import com.aliyun.crop.struct.CropParam;

/** Stand-in for the short-video SDK's cropper (not served). */
public interface AliyunICrop {
    void setCropCallback(CropCallback callback);

    void setCropParam(CropParam param);

    /** 0 when cropping started, a negative code otherwise. */
    int startCrop();

    void cancel();

    void dispose();

    /** Duration of a video file in microseconds. */
    long getVideoDuration(String path) throws Exception;
}
