/*
 * Result bean holding one user profile: strings (address, birthday, headUrl, mobile, nickName,
 * sign, userNum), ints (age, fansNum, goodNum, lookNum, sex, commentNew), a long userId and a
 * boolean attent. Every field is set only by a constructor and read only through getters, so an
 * instance does not change after creation. The first constructor takes commentNew and no message.
 * The second passes a message to ResultBean and leaves commentNew at 0.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

public class PersonInfoBean extends ResultBean implements Serializable {
    private String address;
    private int age;
    private boolean attent;
    /**
     * Stored as a raw string beside a separate age; nothing here keeps the two consistent.
     */
    private String birthday;
    private int fansNum;
    private int goodNum;
    private String headUrl;
    private int lookNum;
    private String mobile;
    private String nickName;
    /**
     * An int code whose values are not defined in this class.
     */
    private int sex;
    private String sign;
    private long userId;
    private String userNum;
    /**
     * Only the first constructor sets this; beans from the second constructor report 0.
     */
    private int commentNew;

    /**
     * Sixteen positional parameters, several of the same type. Swapping neighbouring ints such as
     * fansNum and goodNum still compiles, so callers must keep this exact order.
     */
    public PersonInfoBean(int resultCode, String address, int age, boolean attent, String birthday, int fansNum, int goodNum, String headUrl, int lookNum, String mobile, String nickName, int sex, String sign, long userId, String userNum, int commentNew) {
        super(resultCode);
        this.address = address;
        this.age = age;
        this.attent = attent;
        this.birthday = birthday;
        this.fansNum = fansNum;
        this.goodNum = goodNum;
        this.headUrl = headUrl;
        this.lookNum = lookNum;
        this.mobile = mobile;
        this.nickName = nickName;
        this.sex = sex;
        this.sign = sign;
        this.userId = userId;
        this.userNum = userNum;
        this.commentNew = commentNew;
    }

    /**
     * Takes msg right after resultCode and has no commentNew parameter, so getCommentNew returns 0
     * for beans built here.
     */
    public PersonInfoBean(int resultCode, String msg, String address, int age, boolean attent, String birthday, int fansNum, int goodNum, String headUrl, int lookNum, String mobile, String nickName, int sex, String sign, long userId, String userNum) {
        super(resultCode, msg);
        this.address = address;
        this.age = age;
        this.attent = attent;
        this.birthday = birthday;
        this.fansNum = fansNum;
        this.goodNum = goodNum;
        this.headUrl = headUrl;
        this.lookNum = lookNum;
        this.mobile = mobile;
        this.nickName = nickName;
        this.sex = sex;
        this.sign = sign;
        this.userId = userId;
        this.userNum = userNum;
    }


    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public boolean isAttent() {
        return attent;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getLookNum() {
        return lookNum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserNum() {
        return userNum;
    }

    public int getCommentNew() {
        return commentNew;
    }

}
