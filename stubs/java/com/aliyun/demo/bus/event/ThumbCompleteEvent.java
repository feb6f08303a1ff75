package com.aliyun.demo.bus.event;

/** Stand-in for an event of the short-video demo's editor bus (not served). */
public class ThumbCompleteEvent {
}
