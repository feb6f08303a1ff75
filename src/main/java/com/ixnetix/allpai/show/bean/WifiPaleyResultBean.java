/*
 * Standalone result holder, not a ResultBean, with its own code. The one-argument constructor
 * leaves wifiPaley at 0, and both fields have setters, so the object can be filled in or changed
 * after construction.
 */
package com.ixnetix.allpai.show.bean;

public class WifiPaleyResultBean {

    private int code;
    private int wifiPaley;

    public WifiPaleyResultBean(int code) {
        this.code = code;
    }

    public WifiPaleyResultBean(int code, int wifiPaley) {
        this.code = code;
        this.wifiPaley = wifiPaley;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getWifiPaley() {
        return wifiPaley;
    }

    public void setWifiPaley(int wifiPaley) {
        this.wifiPaley = wifiPaley;
    }
}
