package com.aliyun.qupai.editor;

/** Stand-in for the short-video SDK's compose callback (not served); called on the compose thread. */
public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
