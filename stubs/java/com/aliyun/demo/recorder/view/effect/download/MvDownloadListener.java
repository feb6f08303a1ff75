package com.aliyun.demo.recorder.view.effect.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Stand-in for the short-video demo's MV download listener (not served): what one MV's queued
 * downloads report; finished tells whether the last of them is done. Callers override what they need.
 */
public class MvDownloadListener {

    public void onStart(int taskId, long totalSize, long currentSize, int progress) {
    }

    public void onProgress(int taskId, long downloadSpeed, long totalSize, long currentSize, int progress) {
    }

    public void onFinish(int taskId, String savePath, boolean finished) {
    }

    public void onError(BaseDownloadTask task, Throwable error) {
    }
}
