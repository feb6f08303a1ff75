package com.aliyun.demo.bus.event;

import com.aliyun.demo.effect.common.EffectItem;

/** Stand-in for an event of the short-video demo's editor bus (not served): a filter picked at a position. */
public class FilterItemEvent {
    private EffectItem item;
    private int position;

    public static class Builder {
        private final FilterItemEvent event = new FilterItemEvent();

        public Builder setItem(EffectItem item) {
            event.item = item;
            return this;
        }

        public Builder setPosition(int position) {
            event.position = position;
            return this;
        }

        public FilterItemEvent build() {
            return event;
        }
    }
}
