/*
 * Event that reports a login outcome: the BaseEvent result, code and message, plus the signed-in
 * UserBean. The constructor taking an account and password fills account and pass. The longest
 * constructor fills nickName, sex, authKey and type instead. Any field a constructor skips stays
 * null, or zero for sex. Getters expose each field, and setUser lets the user be replaced after
 * construction.
 */
package com.ixnetix.allpai.login.bean;

import android.support.annotation.Nullable;

import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.event.BaseEvent;

/**
 * 用于返回登陆结果的事件
 */
public class LoginResultEvent extends BaseEvent {

    @Nullable//可以为null
    private UserBean user = null;

    private String account; //账号

    private String pass;    //密码

    private String nickName;

    private int sex;

    private String authKey;

    private String type;

    public LoginResultEvent(int result, String msg) {
        super(result, msg);
    }

    public LoginResultEvent(int result, int code) {

    }

    public LoginResultEvent(int result, int code, String msg, UserBean user) {
        super(result, code, msg);
        this.user = user;
    }
    /**
     * Sets the inherited result, code and msg fields directly rather than through a BaseEvent
     * constructor, so these fields must be visible to subclasses.
     */
    public LoginResultEvent(int result, int code, String msg, UserBean user, String account, String pass){
        this.result = result;
        this.code = code;
        this.user = user;
        this.msg = msg;
        this.account = account;
        this.pass = pass;
    }

    public LoginResultEvent(int result, int code, String msg, UserBean user, String nickName, int sex, String authKey, String type){
        this.result = result;
        this.code = code;
        this.user = user;
        this.msg = msg;
        this.nickName = nickName;
        this.sex = sex;
        this.authKey = authKey;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getPass() {
        return pass;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getType() {
        return type;
    }
}
