package com.aliyun.downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Stand-in for the Aliyun downloader (not served): what a download tells its caller, on the main
 * thread. The methods do nothing here; callers override the ones they need.
 */
public class DownloadListener {

    public void onProgress(int downloadId, long soFarBytes, long totalBytes, int percent) {
    }

    public void onSpeedUpdate(int downloadId, long speed, long speedInTime, long remainingTime, int percent) {
    }

    /** path is the local file that now holds the download. */
    public void onFinish(int downloadId, String path) {
    }

    /** The stand-in downloads without FileDownloader, so task is null. */
    public void onError(BaseDownloadTask task, Throwable e) {
    }

    /** The download started: total size, bytes already there, percent. */
    public void onStart(int downloadId, long totalBytes, long soFarBytes, int percent) {
    }

    /** Progress with the speed in bytes per second. */
    public void onProgress(int downloadId, long speed, long totalBytes, long soFarBytes, int percent) {
    }
}
