package com.aliyun.demo.recorder.view.c;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the Aliyun recorder demo's dialog base: a DialogFragment that tells its callback
 * when it is shown and dismissed.
 */
public class a_2 extends DialogFragment {
    private e dialogCallback;

    public void setDialogCallback(e dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (dialogCallback != null) {
            dialogCallback.e();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogCallback != null) {
            dialogCallback.d();
        }
    }
}
