package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK (not served): an image given by its URL, the thumbnail of a
 * shared link. The stand-in share sends no picture, so it keeps nothing.
 */
public class h {
    public h(Context context, String imageUrl) {
    }
}
