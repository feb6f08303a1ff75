/*
 * The title, thumbnail and description setters ignore their arguments here; only the link is kept.
 */
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served): a shared video link with its title (b), thumbnail
 * (a(h)) and description (a(String)). The stand-in share needs only the link.
 */
public class j {
    private final String url;

    public j(String url) {
        this.url = url;
    }

    public void b(String title) {
    }

    public void a(h thumb) {
    }

    public void a(String description) {
    }

    public String getUrl() {
        return url;
    }
}
