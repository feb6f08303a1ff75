package com.aliyun.demo.bus.event;

import com.aliyun.demo.effect.common.EffectItem;

/** Stand-in for an event of the short-video demo's editor bus (not served): an effect and its progress. */
public class EffectStartEvent {
    private EffectItem item;
    private int progress;

    public static class Builder {
        private final EffectStartEvent event = new EffectStartEvent();

        public Builder setItem(EffectItem item) {
            event.item = item;
            return this;
        }

        public Builder setProgress(int progress) {
            event.progress = progress;
            return this;
        }

        public EffectStartEvent build() {
            return event;
        }
    }
}
