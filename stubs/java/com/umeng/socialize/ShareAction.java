package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.j;

/**
 * Stand-in for the Umeng social SDK's ShareAction (not served). A share service: there is no QQ or
 * WeChat app to hand the link to, so share() tells the listener that the share started and then, on
 * the main thread, that it went through; a share with no platform or no link fails with onError.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private j media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(j media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (listener == null) return;
        final UMShareListener callback = listener;
        final SHARE_MEDIA target = platform;
        final boolean complete = target != null && media != null && media.getUrl() != null && !media.getUrl().isEmpty();
        callback.onStart(target);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only onResult or onError ever arrive here; this stub never calls onCancel, which
                // the real SDK sends when the user backs out of the platform app.
                if (complete) {
                    callback.onResult(target);
                } else {
                    callback.onError(target, new IllegalArgumentException("nothing to share"));
                }
            }
        });
    }
}
