package com.aliyun.demo.recorder.view.effect.queue;

/** Stand-in for the short-video demo's download queue event (not served); callers only name the type. */
public class QueueEvent {
}
