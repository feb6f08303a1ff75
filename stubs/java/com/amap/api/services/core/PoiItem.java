package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's place (not served; obfuscated names as called): id h(), point
 * l(), title j(), snippet k(), distance i() in metres, district b(), city c(), province d().
 */
public class PoiItem {
    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String adName;
    private String cityName;
    private String provinceName;
    private int distance;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String h() {
        return id;
    }

    public LatLonPoint l() {
        return point;
    }

    public String j() {
        return title;
    }

    public String k() {
        return snippet;
    }

    public int i() {
        return distance;
    }

    public void a(int distance) {
        this.distance = distance;
    }

    public String b() {
        return adName;
    }

    public void b(String adName) {
        this.adName = adName;
    }

    public String c() {
        return cityName;
    }

    public void c(String cityName) {
        this.cityName = cityName;
    }

    public String d() {
        return provinceName;
    }

    public void d(String provinceName) {
        this.provinceName = provinceName;
    }
}
