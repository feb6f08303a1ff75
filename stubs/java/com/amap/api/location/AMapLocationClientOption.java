package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's options (not served; obfuscated setters as called). The
 * stand-in client gives one fix with its address whatever they say.
 */
public class AMapLocationClientOption {

    public void setLocationMode(AMapLocationMode mode) {
    }

    /** Whether a fix carries its address. */
    public void b(boolean needAddress) {
    }

    /** Whether one fix is enough. */
    public void c(boolean onceLocation) {
    }

    /** Whether mock locations are allowed. */
    public void i(boolean mockEnable) {
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
