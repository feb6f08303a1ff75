/*
 * Holds the status part shared by all answers; Gson fills it through the no-argument constructor,
 * and the other constructors build results locally.
 */
package com.ixnetix.allpai.common.bean;

import java.io.Serializable;

/**
 * The code and msg every server answer carries; code 0 means success.
 */
public class ResultBean implements Serializable {
    private int code;
    private String msg;

    public ResultBean() {
    }

    /**
     * msg stays null with this constructor.
     */
    public ResultBean(int code) {
        this.code = code;
    }

    public ResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
