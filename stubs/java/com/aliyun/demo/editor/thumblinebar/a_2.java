package com.aliyun.demo.editor.thumblinebar;

import android.graphics.Point;

/**
 * Stand-in for the short-video demo's thumbnail strip settings (not served; obfuscated names as
 * called): the fetcher, the screen width, the size and the number of thumbnails.
 */
public class a_2 {
    final com.aliyun.svideo.sdk.external.a.a_2 fetcher;
    final int screenWidth;
    final Point thumbSize;
    final int count;

    private a_2(a_3 builder) {
        fetcher = builder.fetcher;
        screenWidth = builder.screenWidth;
        thumbSize = builder.thumbSize;
        count = builder.count;
    }

    public static class a_3 {
        private com.aliyun.svideo.sdk.external.a.a_2 fetcher;
        private int screenWidth;
        private Point thumbSize = new Point(1, 1);
        private int count;

        public a_3 a(com.aliyun.svideo.sdk.external.a.a_2 fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        public a_3 a(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public a_3 a(Point thumbSize) {
            this.thumbSize = thumbSize;
            return this;
        }

        public a_3 b(int count) {
            this.count = count;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
