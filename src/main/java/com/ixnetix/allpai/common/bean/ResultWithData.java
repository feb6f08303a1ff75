/*
 * Adds a typed data field to the common code and msg; getData is null when the answer has no data.
 */
package com.ixnetix.allpai.common.bean;

/**
 * A server answer whose payload comes under "data".
 */
public class ResultWithData<T> extends ResultBean {
    private T data;

    public T getData() {
        return data;
    }
}
