/*
 * Shows privacy settings: a row that opens the blacklist and a switch that controls comments. On
 * create it checks the network, then requests the current setting; the PrivacyInfoEvent handler
 * looks up the views, sets the switch from the server value and only then attaches the listener.
 * Each toggle by the user sends the new value and locks the switch until a CommentControlEvent
 * arrives. On a failed response the switch is flipped back while the reverting flag is set, so
 * that flip sends nothing.
 */
package com.ixnetix.allpai.personalmsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.personalmsg.bean.CommentControlEvent;
import com.ixnetix.allpai.personalmsg.bean.PrivacyInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 隐私
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout blacklistView;
    private Switch mustNotSwitch;
    /**
     * True only while the failure handler turns the switch back.
     */
    private boolean reverting;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setTitleText("隐私");

        // With no network the screen shows a toast and closes without sending any request.
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(this, "网络未连接");
            finish();
        }else {
            showLoading();
            ApiRequests.getPrivacyInfo();
        }
    }

    @Subscribe
    public void onEvent(PrivacyInfoEvent event){
        dismissLoading();

        // The row's click listener is attached only once the info arrives, so taps before that do
        // nothing.
        blacklistView = (LinearLayout) findViewById(R.id.privacy_blacklist_view);
        blacklistView.setOnClickListener(this);

        mustNotSwitch = (Switch)findViewById(R.id.privacy_mustnot_switch);
        // Checked only when the server value is exactly 1. Set before the listener, so showing the
        // stored value sends nothing.
        mustNotSwitch.setChecked(event.getPrivacyInfoBean().getCommentControl() == 1);

        mustNotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch back after a refused change sends nothing.
                if (reverting) return;
                // Blocks further taps until CommentControlEvent unlocks the switch, so only one
                // change is in flight at a time.
                mustNotSwitch.setClickable(false);
                mustNotSwitch.setFocusable(false);
                if(isChecked){
                    //开启
                    showLoading();
                    ApiRequests.setCommentControl(1);
                }else{
                    //关闭
                    showLoading();
                    ApiRequests.setCommentControl(0);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.privacy_blacklist_view:
                startActivity(new Intent(PrivacyActivity.this, BlackListActivity.class));
                break;
            default:

                break;
        }
    }

    @Subscribe
    public void onEvent(CommentControlEvent event){
        // Unlocked whatever the outcome, so the user can try again.
        mustNotSwitch.setClickable(true);
        mustNotSwitch.setFocusable(true);
        dismissLoading();
        // Any non-zero code counts as a failure, and the switch is restored to its state before
        // the tap.
        if (event.getCode() != 0){
            reverting = true;
            mustNotSwitch.setChecked(!mustNotSwitch.isChecked());
            reverting = false;
            ToastUtils.showToast(this, "提交失败");
        }
    }
}
