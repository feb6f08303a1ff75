package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

import java.util.ArrayList;

/**
 * The list-only constructor calls BaseEvent's no-argument constructor. The error constructor
 * leaves bean and contant null.
 */
public class SearchHotEvent extends BaseEvent {
    private ArrayList<SearchHotBean.SubSearchHotBean> bean;
    private String contant;

    public SearchHotEvent(ArrayList<SearchHotBean.SubSearchHotBean> bean, String contant) {
        this.bean = bean;
        this.contant = contant;
    }

    public SearchHotEvent(int resultCode, String message) {
        super(resultCode, message);
    }

    public SearchHotEvent(int id, int resultCode, String message, ArrayList<SearchHotBean.SubSearchHotBean> bean, String contant) {
        super(id, resultCode, message);
        this.bean = bean;
        this.contant = contant;
    }

    public ArrayList<SearchHotBean.SubSearchHotBean> getBean() {
        return bean;
    }

    public String getContant() {
        return contant;
    }

}
