/*
 * Builds the Glide RequestOptions that screens load pictures with. create sets the shared
 * placeholder for loading and for failure, and coverOptions and applyOptions both start from it
 * and then add a crop or the caller's own settings. portraitOptions uses its own head placeholder
 * with a circle crop. Each call builds a new options object.
 */
package com.ixnetix.allpai.common.weight.image;

import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;

/**
 * The Glide options the screens load images with.
 */
public class ImageOptions {
    /**
     * A picture with a placeholder while it loads and when it fails. The argument is not read.
     */
    public static RequestOptions create(Object unused) {
        return new RequestOptions()
                .placeholder(R.mipmap.common_image_placeholder)
                .error(R.mipmap.common_image_placeholder);
    }

    /**
     * A video cover, cropped to fill its view. The argument is not read.
     */
    public static RequestOptions coverOptions(Object unused) {
        return create(null).centerCrop();
    }

    /**
     * A user's head picture, cut to a circle.
     */
    public static RequestOptions portraitOptions() {
        return new RequestOptions()
                .placeholder(R.mipmap.common_head_placeholder)
                .error(R.mipmap.common_head_placeholder)
                .circleCrop();
    }

    /**
     * The given options over the plain ones.
     */
    public static RequestOptions applyOptions(RequestOptions options) {
        // Glide's apply merges options on top of the base. Where options sets the placeholder or
        // error picture too, its value replaces the one create set.
        return create(null).apply(options);
    }
}
