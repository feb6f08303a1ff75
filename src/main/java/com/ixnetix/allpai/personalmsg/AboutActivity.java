/*
 * Shows the installed version name and lets the user ask the server for a newer one. Tapping the
 * version row calls ApiRequests.checkVersion. The reply arrives on the EventBus as a VersionBean
 * in onEvent, which may open the update dialog. The activity registers with the bus in onCreate
 * and unregisters in onDestroy, so replies that arrive after it is destroyed are not delivered to
 * it.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.bean.VersionBean;
import com.ixnetix.allpai.common.util.AppUtils;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.weight.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutActivity extends BaseActivity {

    TextView versionText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_about);
        setTitleText("关于");
        initViews();
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.activity_about_version);
        versionText.setText("V" + AppUtils.getCurrentVersionName(this));
        findViewById(R.id.activity_about_version_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequests.checkVersion(AboutActivity.this);
            }
        });
    }

    @Subscribe
    public void onEvent(VersionBean base) {
        // Any difference from the installed version name opens the dialog, not only a higher
        // number; a null reply shows nothing.
        if (base != null && !StringUtils.isEqual(base.getVersionNumber(), AppUtils.getCurrentVersionName(this))) {
            LoadingDialog.showUpdateDialog(this, base);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
