/*
 * Gives every screen shared behaviour. onCreate adds the screen to a static list of open screens
 * and onDestroy removes it, and finishAllAndNavigate uses that list to close the whole stack
 * before starting the main or login screen. showLoading and dismissLoading keep at most one
 * showing loading dialog per screen.
 */
package com.ixnetix.allpai.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.weight.LoadingDialog;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of every screen: the loading dialog, the title bar (title_text, title_back) and the
 * list of open screens that finishAllAndNavigate closes.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Holds strong references from onCreate until onDestroy; a subclass that skips super.onCreate
     * is never listed and so is not closed by finishAllAndNavigate.
     */
    private static final List<Activity> openActivities = new ArrayList<>();
    /**
     * Set once onDestroy runs; FragmentUtils commits no transaction after that.
     */
    public boolean destroyed;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first so code running during teardown already sees it, and the loading
        // dialog is dismissed here so it does not outlive the screen's window.
        destroyed = true;
        dismissLoading();
        openActivities.remove(this);
        super.onDestroy();
    }

    public void showLoading() {
        // A second call while the dialog is showing does nothing, so overlapping requests don't
        // stack dialogs; a dialog that was closed is replaced with a new one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.show(this, getString(R.string.common_loading));
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading always builds a
        // fresh dialog.
        loadingDialog = null;
    }

    /**
     * Shows the title in the title bar, whose back button closes the screen.
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        // The layout the subclass set must contain both title_text and title_back for this to
        // work.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Closes every open screen and opens the main screen (0), or the login screen (-1: the user
     * must log in again), whose back press then leads to the main screen.
     */
    public void finishAllAndNavigate(int index) {
        Intent intent;
        // Any negative index picks the login screen, not only -1, and every other value picks the
        // main screen.
        if (index < 0) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("needToHome", true);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // Iterates over a copy so the list may change while screens are being finished; the
        // calling screen is in the list and is finished too.
        for (Activity activity : new ArrayList<>(openActivities)) {
            activity.finish();
        }
        startActivity(intent);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
