package com.amap.api.location;

/** Stand-in for the AMap location SDK's options (not served; obfuscated setters as called). */
public class AMapLocationClientOption {
    private AMapLocationMode locationMode;
    private boolean needAddress;
    private boolean onceLocation;
    private boolean mockEnable;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    /** Whether a fix carries its address. */
    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Whether one fix is enough. */
    public void c(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** Whether mock locations are allowed. */
    public void i(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
