/*
 * Sets up process-wide state when the app starts. onCreate first reads the display size, the
 * status bar height and the installed versionName into static fields. It then builds one OkHttp
 * client carrying CookieInterceptor and wraps it in the Retrofit ApiService the request code uses.
 * These are plain statics, so they hold real values only after onCreate has run; anything reading
 * them earlier sees 0, "" or null. The session cookie is shared through getSessionCookie and
 * setSessionCookie, which SessionUtils calls to drop it after a login.
 */
package com.ixnetix.allpai;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ixnetix.allpai.common.api.ApiService;
import com.ixnetix.allpai.common.api.CookieInterceptor;
import com.ixnetix.allpai.common.config.AppConstants;
import com.ixnetix.allpai.common.config.ServerConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the shared apiService and keeps the screen sizes, version name and session cookie that
 * the screens and request headers read.
 */
public class FanApplication extends Application {
    /**
     * Null until onCreate builds it; every request made through it passes through the same client
     * and so the same CookieInterceptor.
     */
    public static ApiService apiService;
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    /**
     * Sent in every request header, so it is never null.
     */
    public static String versionName = "";
    /**
     * The session cookie captured by CookieInterceptor; "" until the server sets one.
     */
    private static String sessionCookie = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Looks the height up among the platform's own dimension resources; when no such id exists
        // (0), statusBarHeight keeps its default of 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        // If the package cannot be read, versionName keeps its initial "" so request headers still
        // get a string.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the read timeout is changed here; the other timeouts stay at OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CookieInterceptor(this))
                .readTimeout(AppConstants.READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(ServerConfig.baseUrl)
                .client(client)
                // Answers on the main thread, as Retrofit does on a device (the screens' plain
                // @Subscribe handlers touch views); off a device Retrofit would use OkHttp's threads.
                .callbackExecutor(new Executor() {
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static String getSessionCookie() {
        return sessionCookie;
    }

    /**
     * SessionUtils.updateSession passes "" here after a login, so the older session's cookie is
     * dropped.
     */
    public static void setSessionCookie(String cookie) {
        sessionCookie = cookie;
    }
}
