/*
 * Full-screen, frameless dialog fragment that appears at the bottom of the screen and hides the
 * system bars while visible. Styling happens in three stages: the theme in onCreate, the window
 * animation once the dialog exists in onActivityCreated, and gravity plus system UI flags on each
 * onResume. An optional listener gets e() when either show overload runs and d() on dismissal.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixnetix.allpai.R;

/**
 * 从底部弹出的全屏对话框
 */

public class BottomDialogFragment extends DialogFragment {


    public static final int OPTION_ONE = 1001;
    public static final int OPTION_TWO = 1002;
    public ImageView imageView;
    public static final int OPTION_THREE = 1003;
    /**
     * Optional; every callback site checks it for null, so it may be set or cleared at any time.
     */
    private com.aliyun.demo.recorder.view.c.e listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the dialog is built for the style and theme to take effect.
        setStyle(STYLE_NO_FRAME, R.style.QUDemoFullStyle);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window is only available from this point, so the animation cannot be set in
        // onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.bottom_dialog_animation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onResume();
        hideSystemUi();
    }

    protected void hideSystemUi() {
        // API 12 to 18 only passes View.GONE to the decor view; API 19 and up hides navigation in
        // immersive mode with a translucent bar; API 11 and below get nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            // 半透明导航栏
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (listener != null) {
            listener.e();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        // Unlike the FragmentManager overload, this notifies before showing; the returned value is
        // whatever super.show gives back.
        if (listener != null) {
            listener.e();
        }
        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.d();
        }
    }

    public void setListener(com.aliyun.demo.recorder.view.c.e listener) {
        this.listener = listener;
    }
}
