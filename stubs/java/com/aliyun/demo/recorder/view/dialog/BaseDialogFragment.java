package com.aliyun.demo.recorder.view.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Stand-in for the Aliyun demo UI module's base dialog (not in the tree): the support DialogFragment
 * that the share dialogs build on.
 */
public class BaseDialogFragment extends DialogFragment {
}
