package com.aliyun.qupai.editor;

import android.content.Context;

/** Stand-in for the short-video SDK's composer (not served): a project file in, a video file out. */
public interface AliyunIVodCompose {
    void init(Context context);

    /** 0 when composing started; the result comes through the callback. */
    int compose(String projectPath, String outputPath, AliyunIComposeCallBack callBack);

    void release();
}
