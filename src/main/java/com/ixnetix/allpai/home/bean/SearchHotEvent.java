/*
 * An event that carries a list of hint entries together with a query string. The two-argument
 * error constructor leaves both null, and the other two constructors set them as a pair.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

import java.util.ArrayList;

/**
 * The list-only constructor calls BaseEvent's no-argument constructor. The error constructor
 * leaves hints and query null.
 */
public class SearchHotEvent extends BaseEvent {
    /**
     * Neither field has a setter, so both keep the values given at construction.
     */
    private ArrayList<SearchHotBean.SubSearchHotBean> hints;
    private String query;

    public SearchHotEvent(ArrayList<SearchHotBean.SubSearchHotBean> hints, String query) {
        this.hints = hints;
        this.query = query;
    }

    public SearchHotEvent(int result, String message) {
        super(result, message);
    }

    public SearchHotEvent(int result, int code, String message, ArrayList<SearchHotBean.SubSearchHotBean> hints, String query) {
        super(result, code, message);
        this.hints = hints;
        this.query = query;
    }

    public ArrayList<SearchHotBean.SubSearchHotBean> getHints() {
        return hints;
    }

    public String getQuery() {
        return query;
    }

}
