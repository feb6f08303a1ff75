package com.aliyun.demo.view;

/** Stand-in for the short-video demo's editor view (not served); callers only use its player interface. */
public class AlivcEditView {

    /** The player a thumbnail strip follows, in the player's own time unit. */
    public interface d {
        /** Current position. */
        long a();

        /** Duration. */
        long b();

        /** Told the position the strip shows. */
        void a(long position);
    }
}
