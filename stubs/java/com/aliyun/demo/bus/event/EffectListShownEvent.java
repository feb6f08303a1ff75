package com.aliyun.demo.bus.event;

/** Stand-in for an event of the short-video demo's editor bus (not served): an effect list was shown. */
public class EffectListShownEvent {
    private final int type;

    public EffectListShownEvent(int type) {
        this.type = type;
    }
}
