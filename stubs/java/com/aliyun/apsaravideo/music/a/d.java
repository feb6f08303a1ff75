package com.aliyun.apsaravideo.music.a;

/**
 * Stand-in for the Aliyun music module's track; only named as a type.
 */
public class d {
}
