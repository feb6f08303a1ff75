package com.aliyun.crop.supply;

/** Stand-in for the short-video SDK's crop callback (not served); called on the crop thread. */
public interface CropCallback {
    void onProgress(int percent);

    void onError(int errorCode);

    void onComplete(long duration);

    void onCancelComplete();
}
