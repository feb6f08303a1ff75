package com.aliyun.editor;

/** Stand-in for the short-video SDK's editor callback (not served); times in microseconds. */
public interface EditorCallBack {
    void onError(int errorCode);

    void onEnd(int state);

    void onDataReady();

    void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    int onCustomRender(int srcTextureId, int width, int height);

    int onTextureRender(int srcTextureId, int width, int height);
}
