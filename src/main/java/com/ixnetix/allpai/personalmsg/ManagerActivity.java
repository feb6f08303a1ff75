/*
 * Account management screen whose one handled row, the password view, opens UpdatePwdActivity.
 */
package com.ixnetix.allpai.personalmsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;

public class ManagerActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        initViews();
    }

    private void initViews() {
        setTitleText("账号管理");
        passwordView = (LinearLayout) this.findViewById(R.id.manager_password_view);
        passwordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the password row is handled; it starts UpdatePwdActivity with no extras and leaves
        // this screen on the back stack.
        switch (view.getId()) {
            case R.id.manager_password_view:
                Intent intent = new Intent(this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
        }
    }
}
