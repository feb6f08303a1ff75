/*
 * Runs a set of download tasks one after another and reports one combined progress for them. For
 * each id, addTask creates a task through DownloadManager2, queues it, and keeps the caller's
 * listener by that id. The caller adds every task first and then calls startNextTask once. After
 * that, each task's onFinish starts the next one, and its finish flag tells the listener whether
 * the queue has run empty.
 */
package com.aliyun.demo.recorder.view.effect.manager;

import android.util.SparseArray;

import com.aliyun.demo.recorder.view.effect.download.MvDownloadListener;
import com.aliyun.downloader.DownloadListener;
import com.aliyun.downloader.DownloadManager2;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.LinkedList;

/**
 * 下载队列
 */
public class DownloadQueue {
    /**
     * Holds only the tasks not yet started, because startNextTask removes the head before starting
     * it.
     */
    private LinkedList<BaseDownloadTask> taskQueue;
    private int currentProgress;
    private int baseProgress;
    /**
     * This is the divisor for progress, so it is one until a task is queued. After each addTask it
     * equals the queue size, which is the full task count while nothing has started.
     */
    private int taskCount;
    private SparseArray<MvDownloadListener> listeners;
    public DownloadQueue() {
        taskQueue = new LinkedList<>();
        currentProgress=0;
        baseProgress=0;
        taskCount=1;
        listeners = new SparseArray<>();
    }
    /**
     * A second addTask with the same taskId replaces the listener stored for the first.
     */
    public void addTask(int taskId, final MvDownloadListener listener) {
        listeners.put(taskId,listener);
        BaseDownloadTask task = DownloadManager2.getInstance().createTask(taskId, new DownloadListener() {
            @Override
            public void onStart(int taskId, long totalSize, long currentSize, int progress) {
                super.onStart(taskId, totalSize, currentSize,progress);
                if(listeners!=null) {
                    listeners.get(taskId).onStart(taskId, totalSize, currentSize, progress);
                }
            }

            @Override
            public void onProgress(int taskId,long downloadSpeed,long totalSize, long currentSize, int progress){
                super.onProgress(taskId,downloadSpeed, totalSize, currentSize, progress);
                // 总进度 = 已完成任务的进度 + 当前任务进度按任务数均分
                currentProgress=baseProgress+(progress)/taskCount;
                if(listeners.get(taskId)!=null) {
                    listeners.get(taskId).onProgress(taskId,downloadSpeed, totalSize, currentSize, currentProgress);
                }
            }
            @Override
            public void onFinish(int taskId, String savePath){
                // The progress reached by the finished task becomes the base for the next one. For
                // example, with 3 tasks, the first at 100 gives 0+100/3=33, which is kept here;
                // the second at 60 then reports 33+60/3=53.
                baseProgress=currentProgress;
                super.onFinish(taskId,savePath);
                // When startNextTask finds the queue empty, this was the last task, so the
                // listener gets finished=true; otherwise it gets false.
                if(!startNextTask()){
                    if(listeners.get(taskId)!=null) {
                        listeners.get(taskId).onFinish(taskId, savePath,true);
                    }
                }else {
                    if(listeners.get(taskId)!=null) {
                        listeners.get(taskId).onFinish(taskId, savePath,false);
                    }
                }
            }
            @Override
            public void onError(BaseDownloadTask task, Throwable error) {
                super.onError(task, error);
                if(listeners.get(task.getDownloadId())!=null) {
                    listeners.get(task.getDownloadId()).onError(task, error);
                }
            }
        });
        // If no task is created, nothing is queued, though the listener stays registered under
        // taskId.
        if (task != null) {
            taskQueue.add(task);
        }
        if(taskQueue.size()>0){
            taskCount=taskQueue.size();
        }
    }
    /**
     * The first call starts the first queued task. After that, each task's onFinish calls this to
     * start the next. It returns false once every task has been polled.
     */
    public boolean startNextTask() {
        boolean hasNext = false;
        if (!taskQueue.isEmpty()) {
            BaseDownloadTask task = taskQueue.poll();
            task.start();
            hasNext = true;
        }
        return hasNext;
    }
}
