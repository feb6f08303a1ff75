/*
 * Runs single fragment transactions (add, remove, show, hide) on an activity's support
 * FragmentManager, each begun and committed within one call. Every method does nothing when the
 * activity or the fragment is null, and the BaseActivity versions also skip an activity whose
 * destroyed flag is set. All commits use commitAllowingStateLoss, so they do not throw after the
 * activity has saved its state, but such a change can be lost if the activity is later restored.
 */
package com.ixnetix.allpai.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixnetix.allpai.common.base.BaseActivity;

public class FragmentUtils {


    public static void addFragment(BaseActivity activity, int containerViewId, Fragment fragment) {
        if (activity != null && fragment != null && !activity.destroyed) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null && fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerViewId, fragment);
                // commitAllowingStateLoss schedules the transaction instead of running it at once,
                // so the fragment is attached shortly after this call returns.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public static void removeFragment(BaseActivity activity, Fragment fragment) {
        if (activity != null && fragment != null && !activity.destroyed) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Showing and hiding only change the visibility of a fragment that is already added; they do
     * not attach or detach it.
     */
    public static void showFragment(BaseActivity activity, Fragment fragment) {
        if (activity != null && fragment != null && !activity.destroyed) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null && fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public static void hideFragment(BaseActivity activity, Fragment fragment) {
        if (activity != null && fragment != null && !activity.destroyed) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null && fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * This overload takes any FragmentActivity and has only the null checks, with no destroyed
     * check.
     */
    public static void addFragment(FragmentActivity activity, int containerViewId, Fragment fragment) {
        if (activity != null && fragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null && fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerViewId, fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

}
