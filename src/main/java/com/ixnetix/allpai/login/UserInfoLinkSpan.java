/*
 * A ClickableSpan that keeps a context and URL; on click it logs and starts UserInfoActivity from
 * that context without passing the URL along.
 */
package com.ixnetix.allpai.login;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.ixnetix.allpai.personalmsg.UserInfoActivity;

/**
 * 自定义 Intent跳转类
 */

public class UserInfoLinkSpan extends ClickableSpan {

    private Context context;
    private String url;

    public UserInfoLinkSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {

        //需要跳转到的页面
        Log.e("cc","cllllllllllllllll");
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }


}
