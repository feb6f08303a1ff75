/*
 * Carries the user's profile and counters as the server sent them. The setters let screens update
 * the kept copy after an edit without logging in again. userId, mobile and userNum have no setter,
 * so they change only when a new object is deserialised.
 */
package com.ixnetix.allpai.common.bean;

import java.io.Serializable;

/**
 * The logged-in user as the server returns it under "userB"; kept by UserSession. A userId of 0
 * means nobody is logged in.
 */
public class UserBean implements Serializable {
    /**
     * Stays 0 when the answer has no userId, so such an object reads as nobody logged in.
     */
    private long userId;
    private String token;
    private String mobile;
    private String nickName;
    private String headUrl;
    /**
     * Stored as a number, not text, and 0 when the server sends none.
     */
    private int sex;
    private String birthday;
    private String sign;
    private String userNum;
    /**
     * These three counts are ints and default to 0 when the answer lacks them; screens change them
     * through their setters.
     */
    private int goodNum;
    private int fansNum;
    private int lookNum;
    private String address;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserNum() {
        return userNum;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
