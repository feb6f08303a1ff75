package com.aliyun.demo.recorder.view.effect.repository;

/**
 * Result of an asynchronous fetch, reporting either the response or the failure.
 */
public interface Callback<T> {
    /**
     * 请求成功
     */
    void onSuccess(T response);

    /**
     * 回调失败
     *
     * @param e 错误信息
     */
    void onError(Throwable e);
}
