package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's client (not served; obfuscated names as called). A map
 * service, so a plain stand-in: started, it reports on the main thread one fix at the place it
 * holds (in Hangzhou, the city the POI stand-in knows); destroyed, it reports nothing more.
 */
public class AMapLocationClient {
    private static final AMapLocation HERE = new AMapLocation(0, 30.2590, 120.1300, "浙江省", "杭州市", "西湖区", "龙井路1号", "330106");
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(HERE);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Starts locating. */
    public void a() {
        // Each call posts exactly one report, whatever the options say; the real client keeps
        // reporting at its interval until stopped unless it is set to locate once.
        main.post(report);
    }

    /** Stops for good. */
    public void h() {
        main.removeCallbacks(report);
        listener = null;
    }
}
