/*
 * Resets the session cookie kept in FanApplication once a login has been saved.
 */
package com.ixnetix.allpai.common.utils;

import android.content.Context;

import com.ixnetix.allpai.FanApplication;

public class SessionUtils {

    /**
     * Runs after a login result has been saved. The session cookie kept by CookieInterceptor belongs
     * to the session before this login, so it is dropped and the next answer's cookie is kept instead.
     */
    public static void updateSession(Context context) {
        // From here, getSessionCookie returns "" until a new cookie is set.
        FanApplication.setSessionCookie("");
    }
}
