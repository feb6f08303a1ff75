package com.aliyun.demo.recorder.view.effect.repository;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.sdk.external.struct.form.IMVForm;
import com.aliyun.svideo.sdk.external.struct.form.PreviewPasterForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the short-video demo's material catalogue (not served). A material service, so a
 * plain stand-in: it holds no MVs or pasters and answers an empty list on the main thread.
 */
public class EffectRepository {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void fetchPasters(String category, String packageName, final Callback<List<PreviewPasterForm>> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<PreviewPasterForm>());
            }
        });
    }

    public void fetchMvs(String category, String packageName, final Callback<List<IMVForm>> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<IMVForm>());
            }
        });
    }
}
