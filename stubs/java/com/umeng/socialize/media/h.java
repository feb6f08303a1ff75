package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK (not served): an image given by its URL, the thumbnail of a
 * shared link.
 */
public class h {
    private final String imageUrl;

    public h(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
