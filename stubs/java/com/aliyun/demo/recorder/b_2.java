package com.aliyun.demo.recorder;

/**
 * Stand-in for the Aliyun recorder demo's music seek contract.
 */
public class b_2 {

    public interface b_3 {
        /** The music start point picked, in ms. */
        void a(long position);

        void a(String label);
    }
}
