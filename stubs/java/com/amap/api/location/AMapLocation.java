package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's fix (not served; obfuscated getters as called): error code
 * d() (0 = a fix), position, province n() and i(), city j(), district p(), street h(), address s(),
 * area code f().
 */
public class AMapLocation {
    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String adCode;

    AMapLocation(int errorCode, double latitude, double longitude, String province, String city,
                 String district, String street, String adCode) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.adCode = adCode;
    }

    public int d() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String n() {
        return province;
    }

    public String i() {
        return province;
    }

    public String j() {
        return city;
    }

    public String p() {
        return district;
    }

    public String h() {
        return street;
    }

    public String s() {
        return province + city + district + street;
    }

    public String f() {
        return adCode;
    }
}
