/*
 * Captures the server's session cookie from responses and stores it app-wide through
 * FanApplication. RequestHeaders.buildHeaders then copies it into each request's Cookie header.
 * The request is passed on unchanged and the response is returned as is; the interceptor only
 * reads its Set-Cookie headers.
 */
package com.ixnetix.allpai.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixnetix.allpai.FanApplication;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    private Context context;

    //构造方法获取应用的context
    public CookieInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The call is made first because the Set-Cookie headers exist only on the response.
        Response response = chain.proceed(request);
        // Cookies are captured only while no session cookie is stored. Once one is saved, later
        // Set-Cookie headers are ignored.
        //只保留第一次获取的session
        if (TextUtils.isEmpty(FanApplication.getSessionCookie())) {
            // A response without Set-Cookie leaves the stored value empty, so a later response can
            // still supply it.
            if (!response.headers("Set-Cookie").isEmpty()) {
                StringBuffer sb = new StringBuffer();
                List<String> setCookies = response.headers("Set-Cookie");
                // Only the name=value part before the first ";" is kept, dropping the attributes:
                // "SID=abc; Path=/; HttpOnly" becomes "SID=abc".
                String cookie = setCookies.get(0).split(";")[0];
                sb.append(cookie);
                // Further Set-Cookie headers are appended after a ";" in the order received. For
                // example, headers "a=1; Path=/" and "b=2" give "a=1;b=2".
                if (setCookies != null && setCookies.size() > 1) {
                    Iterator<String> iterator = setCookies.iterator();
                    //第一个cookie已在上面添加
                    iterator.next();
                    while (iterator.hasNext()) {
                        cookie = iterator.next().split(";")[0];
                        sb.append(";").append(cookie);
                    }
                }
                FanApplication.setSessionCookie(sb.toString());
            }
        }
        return response;
    }
}
