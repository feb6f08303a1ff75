/*
 * Declares one callback that receives a queue event and an integer state.
 */
package com.aliyun.demo.recorder.view.effect.queue.listener;

import com.aliyun.demo.recorder.view.effect.queue.QueueEvent;

public interface QueueListener {
    public void onQueued(QueueEvent event, int state);
}
