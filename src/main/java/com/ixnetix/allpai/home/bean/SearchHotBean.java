/*
 * A result bean holding a list of hint entries, each wrapping a single content string. Both
 * constructors pass the result code, and optionally a message, to ResultBean and store the list as
 * given.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索热词返回的参数实体
 */

public class SearchHotBean extends ResultBean implements Serializable {
    private ArrayList<SubSearchHotBean> data;

    public SearchHotBean(int resultCode, ArrayList<SubSearchHotBean> data) {
        super(resultCode);
        this.data = data;
    }

    public SearchHotBean(int resultCode, String message, ArrayList<SubSearchHotBean> data) {
        super(resultCode, message);
        this.data = data;
    }

    public ArrayList<SubSearchHotBean> getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so an instance can only be created through an enclosing
     * SearchHotBean, and serializing it also serializes that outer bean.
     */
    public class SubSearchHotBean implements Serializable {
        String content;

        public SubSearchHotBean(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
