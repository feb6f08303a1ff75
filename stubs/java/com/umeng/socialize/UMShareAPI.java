package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's UMShareAPI (not served). A sign-in service: there is no QQ or WeChat
 * app to hand over to, so getPlatformInfo answers as the device's account on that platform having allowed
 * the app. The account id is made once per platform and kept in the app's preferences, so the same account
 * signs in every time; its profile carries no gender.
 */
public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /** Authorises (there is no prompt to show here) and answers with the profile on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences prefs = context.getSharedPreferences("umeng_auth", Context.MODE_PRIVATE);
        String uid = prefs.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(platform.name(), uid).apply();
        }
        final Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        // The name is made from the id rather than taken from the account, as the real SDK's
        // nickname is: for QQ and an id starting a1b2c3 it is QQa1b2c3, and every other platform,
        // QZONE included, gets the WX prefix.
        profile.put("name", (platform == SHARE_MEDIA.QQ ? "QQ" : "WX") + uid.substring(0, 6));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 2 is the SDK's action code for "get profile".
                listener.onComplete(platform, 2, profile);
            }
        });
    }

    /** The real SDK takes the platform app's answer here; this stand-in has already answered. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
