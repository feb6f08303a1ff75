/*
 * Keeps the host screen when it is a BaseActivity, so subclasses can call showLoading and the
 * other BaseActivity helpers; rootView is left for subclasses to set.
 */
package com.ixnetix.allpai.common.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The base of the tab and picker fragments: the host screen and the inflated root view.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When hosted by any other kind of Context, activity stays null.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }
}
