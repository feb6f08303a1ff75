/*
 * Logs failed requests under ApiRequests.LOG_TAG: a non-2xx answer with its HTTP code and URL, and
 * a network or conversion failure with the URL and the throwable.
 */
package com.ixnetix.allpai.common.api;

import com.ixnetix.allpai.common.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The callback every request in ApiRequests extends; subclasses call through to these first and
 * then post their event.
 */
public class ApiCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A non-2xx answer is only logged here; the subclass still handles it, and Retrofit's
        // body() is null for such answers.
        if (!response.isSuccessful()) {
            Logger.error(ApiRequests.LOG_TAG, "HTTP " + response.code() + " " + call.request().url());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        Logger.error(ApiRequests.LOG_TAG, call.request().url() + " " + throwable);
    }
}
