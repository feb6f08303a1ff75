/*
 * Pairs a request's JSON text with the RequestBody built from it; both are set once in the
 * constructor and only read afterwards.
 */
package com.ixnetix.allpai.common.bean;

import okhttp3.RequestBody;

/**
 * The JSON text of a request body together with the body made from it, so that the sign is
 * computed over the bytes that are sent.
 */
public class RequestBodyBean {
    private String bodyString;
    private RequestBody requestBody;

    /**
     * Nothing here checks that requestBody was built from bodyString; the caller must keep them
     * matching.
     */
    public RequestBodyBean(String bodyString, RequestBody requestBody) {
        this.bodyString = bodyString;
        this.requestBody = requestBody;
    }

    public String getBodyString() {
        return bodyString;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }
}
