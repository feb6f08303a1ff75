package com.aliyun.jasonparse;

/** Stand-in for the short-video SDK's JSON support (not served); callers only construct it. */
public class JSONSupportImpl {
}
