package com.ixnetix.allpai.start.bean;

/**
 * The type Ad bean.
 */
public class ADBean {

    /**
     * The Format.
     */
    private String format;
    /**
     * The Advert url.
     */
    private String advertUrl;
    /**
     * The Time.
     */
    private String time;
    /**
     * The Img url.
     */
    private String imgUrl;

    /**
     * Sets advert url.
     *
     * @param advertUrl the advert url
     */
    public void setAdvertUrl(String advertUrl) {
        // PulseOnActivity opens this URL in WebActivity when the ad image is tapped.
        this.advertUrl = advertUrl;
    }

    /**
     * Gets advert url.
     *
     * @return the advert url
     */
    public String getAdvertUrl() {
        return advertUrl;
    }

    /**
     * Instantiates a new Ad bean.
     *
     * @param imgUrl    the img url
     * @param advertUrl the advert url
     * @param format    the format
     * @param time      the time
     */
    public ADBean(String imgUrl, String advertUrl, String format, String time) {
        // Argument order is imgUrl, advertUrl, format, time, which differs from the field order.
        // Callers must pass values in this order.
        this.imgUrl = imgUrl;
        this.advertUrl = advertUrl;
        this.format = format;
        this.time = time;
    }

    /**
     * Gets img url.
     *
     * @return the img url
     */
    public String getImgUrl() {
        // Loaded into the launch screen image when a GetAdEvent carries this bean.
        return imgUrl;
    }

    /**
     * Sets img url.
     *
     * @param imgUrl the img url
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Sets format.
     *
     * @param format the format
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Gets format.
     *
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets time.
     *
     * @param time the time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Gets time.
     *
     * @return the time
     */
    public String getTime() {
        return time;
    }
}
