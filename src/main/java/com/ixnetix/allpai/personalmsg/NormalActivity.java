/*
 * Shows one switch for the Wi-Fi autoplay setting and sends each change to the server. The static
 * fields hold playback settings that other code reads and writes. wifiPlayState changes here only
 * after WifiPlayEvent reports success. On failure the switch is set back to wifiPlayState.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.personalmsg.bean.WifiPlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通用设置: the playback settings, kept in static fields that the players read. The switch shows
 * wifiPlayState (on = autoplay only on Wi-Fi) and sends a change through setWifiPlay.
 */
public class NormalActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * True once the server's wifi autoplay setting has been read (ApiRequests.getHomeVideos).
     */
    public static boolean wifiSettingLoaded;
    /**
     * The server's wifi autoplay setting; 1 = prepare without playing.
     */
    public static int wifiPlayState;
    /**
     * 1 = prepare without playing (the user declined the mobile-data prompt), 0 = play.
     */
    public static int wifiPlayCount;
    /**
     * 1 = ask before playing over mobile data, 0 = the user agreed.
     */
    public static int mobileDataPrompt = 1;
    private Switch wifiSwitch;
    /**
     * The value last sent to setWifiPlay. It is copied into wifiPlayState only when the server
     * accepts it.
     */
    private int sentState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText("通用设置");
        wifiSwitch = (Switch) findViewById(R.id.normal_wifi_switch);
        // Set before the listener is attached, so showing the saved value sends no request.
        wifiSwitch.setChecked(wifiPlayState == 1);
        wifiSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Locked until WifiPlayEvent arrives, so one change is sent at a time.
        wifiSwitch.setEnabled(false);
        showLoading();
        // 1 when the switch is on, 0 when it is off.
        sentState = isChecked ? 1 : 0;
        ApiRequests.setWifiPlay(sentState);
    }

    @Subscribe
    public void onEvent(WifiPlayEvent event) {
        dismissLoading();
        wifiSwitch.setEnabled(true);
        // Success needs both code 0 and result 1. Any other answer reverts the switch to
        // wifiPlayState.
        if (event.getCode() == 0 && event.getResult() == 1) {
            wifiPlayState = sentState;
        } else {
            // Flipped back without a listener, so the revert sends no request.
            wifiSwitch.setOnCheckedChangeListener(null);
            wifiSwitch.setChecked(wifiPlayState == 1);
            wifiSwitch.setOnCheckedChangeListener(this);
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
