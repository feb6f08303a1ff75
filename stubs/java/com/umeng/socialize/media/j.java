package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served): a shared video link with its title (b), thumbnail
 * (a(h)) and description (a(String)).
 */
public class j {
    private final String url;
    private String title, description;
    private h thumb;

    public j(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(h thumb) {
        this.thumb = thumb;
    }

    public void a(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }
}
