/*
 * Only passes the link on to j.
 */
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served): a shared web page link; it carries the same title,
 * thumbnail and description as a video link.
 */
public class k extends j {
    public k(String url) {
        super(url);
    }
}
