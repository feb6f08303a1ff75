/*
 * Loads the four notice settings from the server and sends each switch change back to it. The
 * switches get no listeners until NoticeInfoEvent arrives successfully, so nothing is sent before
 * the server's values are shown. A toggle disables its switch and sends updateNoticeSetting.
 * NoticeEvent, keyed by notifyType, re-enables that switch and flips it back if the server refused
 * the change.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.personalmsg.bean.NoticeEvent;
import com.ixnetix.allpai.personalmsg.bean.NoticeInfoBean;
import com.ixnetix.allpai.personalmsg.bean.NoticeInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通知设置: one switch per notice. A toggle sends updateNoticeSetting(notifyType, 1 on / 0 off),
 * where notifyType is the switch's index in switches plus 1 (1 like, 2 comment, 3 follow, 4 chat).
 */
public class NoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch[] switches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText("通知设置");
        // The array order fixes notifyType: index + 1, so reordering it changes which setting each
        // switch sends.
        switches = new Switch[]{(Switch) findViewById(R.id.notice_like_switch), (Switch) findViewById(R.id.notice_comment_switch),
                (Switch) findViewById(R.id.notice_look_switch), (Switch) findViewById(R.id.notice_chat_switch)};
        // With no network the screen closes without asking for anything.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "网络未连接");
            finish();
        } else {
            showLoading();
            ApiRequests.getNoticeInfo();
        }
    }

    @Subscribe
    public void onEvent(NoticeInfoEvent event) {
        dismissLoading();
        // If this check fails, listeners are never attached, and toggling the switches sends
        // nothing.
        if (event.getCode() == 0 && event.getResult() == 1 && event.getNoticeInfoBean() != null) {
            NoticeInfoBean bean = event.getNoticeInfoBean();
            switches[0].setChecked(bean.getLikeNotify() == 1);
            switches[1].setChecked(bean.getCommentNotify() == 1);
            switches[2].setChecked(bean.getLookNotify() == 1);
            switches[3].setChecked(bean.getChatNotify() == 1);
            // Listeners are set after the server state, so showing it sends nothing.
            for (Switch s : switches) s.setOnCheckedChangeListener(this);
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "获取信息失败");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Locked until its NoticeEvent arrives, so one change per switch is sent at a time.
        buttonView.setEnabled(false);
        showLoading();
        for (int i = 0; i < switches.length; i++) {
            // Finds which switch fired. Only a switch from the array sends a request.
            if (switches[i] == buttonView) ApiRequests.updateNoticeSetting(i + 1, isChecked ? 1 : 0);
        }
    }

    @Subscribe
    public void onEvent(NoticeEvent event) {
        dismissLoading();
        // notifyType from the answer picks the switch. It must be from 1 to 4, or the array index
        // throws.
        Switch s = switches[event.getNotifyType() - 1];
        s.setEnabled(true);
        if (event.getCode() != 0 || event.getResult() != 1) {
            // Flipped back without a listener, so the revert sends no request.
            s.setOnCheckedChangeListener(null);
            // Flipping the current state is enough, because the switch stays disabled until this
            // answer, so it has changed only once since the request.
            s.setChecked(!s.isChecked());
            s.setOnCheckedChangeListener(this);
            // Code 30000 reverts the switch without a toast.
            if (event.getCode() != 30000) ToastUtils.showToast(this, "提交失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
