package com.aliyun.apsaravideo.music.a;

/**
 * Stand-in for the Aliyun music module's list item wrapper; only named as a type.
 */
public class a_2<T> {
}
