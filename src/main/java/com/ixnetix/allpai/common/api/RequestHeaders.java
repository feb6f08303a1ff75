/*
 * Builds the signed header map and the JSON body for API calls. buildRequestBody serializes the
 * parameters once and returns both the string and the RequestBody, so the exact text that is sent
 * can also be signed. buildHeaders fills one shared static map with fixed fields plus per-call
 * token, Cookie, time and sign values. The sign is an MD5 over a fixed prefix, the body, the token
 * and the timestamp.
 */
package com.ixnetix.allpai.common.api;

import android.text.TextUtils;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.common.bean.RequestBodyBean;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.Md5Utils;
import com.ixnetix.allpai.common.util.UserSession;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 带签名的请求头
 */
public class RequestHeaders {
    public static Gson gson = new Gson();
    /**
     * Created on the first buildHeaders call and then reused. Callers get the same map instance
     * every time, so a later call overwrites the values in a map returned earlier.
     */
    public static HashMap<String, String> headerCache;

    public static Map<String, String> buildHeaders(String requestBody) {
        // The same millisecond timestamp goes into the "time" header and into the signature, so
        // both carry one value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // These fixed entries are written only once, so the version value is the one present on
        // the first call.
        if (headerCache == null) {
            headerCache = new HashMap<>(7);
            headerCache.put("sign_type", "md5");
            headerCache.put("app_type", "android");
            headerCache.put("version", FanApplication.versionName);
        }


        // With no user, a userId of 0 or an empty token, the literal "token" is both sent and
        // signed.
        String token = "token";
        UserBean userBean = UserSession.getUser();

        if (userBean == null || userBean.getUserId() == 0 || TextUtils.isEmpty(userBean.getToken())) {
        } else {
            token = userBean.getToken();
        }


        headerCache.put("token", token);

        // The value is whatever FanApplication holds, which CookieInterceptor sets from the first
        // response carrying Set-Cookie.
        headerCache.put("Cookie", FanApplication.getSessionCookie());


        headerCache.put("time", timeStamp);
        headerCache.put("sign", computeSign(requestBody, timeStamp, token));

        return headerCache;
    }

    /**
     * Joins the prefix, body, token and timestamp with "|" and hashes the result. A body {"a":1},
     * token "token" and time "12345" hash "YOUR_SIGN_SALT|{"a":1}|token|12345". The body string
     * must match the sent bytes exactly, or the signature changes.
     */
    public static String computeSign(String reqBodyStr, String timeStamp, String token) {
        StringBuffer res = new StringBuffer();
        String signJoint = "YOUR_SIGN_SALT|";
        return Md5Utils.md5(res.append(signJoint).append(reqBodyStr).append("|").append(token).append("|").append(timeStamp).toString());
    }


    /**
     * The body is sent as UTF-8 JSON, and the same string is kept in RequestBodyBean for signing.
     */
    public static RequestBodyBean buildRequestBody(Map params) {
        String reqBodyStr = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqBodyStr);
        return new RequestBodyBean(reqBodyStr, requestBody);
    }
}
