/*
 * Settings menu whose rows open other setting screens, dial the support number shown on screen,
 * show and clear the cache size, and log out. initViews finds every row and sets this activity as
 * its click listener, so onClick dispatches on the view id. The cache figure is the combined size
 * of the external cache directory and the files directory from StorageUtils, and clearing empties
 * those same two directories. Logging out goes through a confirmation dialog.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.utils.StorageUtils;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.FileUtils2;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout countManagerView;//账号管理
    private LinearLayout phoneView;//客服联系电话
    private LinearLayout currencyView;//通用设置
    private LinearLayout noticeView;//通知设置
    private LinearLayout privacyView;//隐私
    private LinearLayout aboutView;//关于
    private LinearLayout helpView;//意见反馈
    private LinearLayout cleanCacheView;//清除缓存
    private TextView phoneText;
    private TextView cleanCacheText;
    private Button loginOutButton;
    /**
     * Read only in initViews, so a change while this screen is open shows only after it is
     * recreated.
     */
    public static boolean hideCountManager = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        setTitleText("设置");
        countManagerView = (LinearLayout) findViewById(R.id.setting_count_manager_view);
        phoneView = (LinearLayout) findViewById(R.id.setting_phone_view);
        currencyView = (LinearLayout) findViewById(R.id.setting_currency_view);
        noticeView = (LinearLayout) findViewById(R.id.setting_notice_view);
        privacyView = (LinearLayout) findViewById(R.id.setting_privacy_view);
        cleanCacheView = (LinearLayout) findViewById(R.id.setting_clean_cache_view);
        aboutView = (LinearLayout) findViewById(R.id.setting_about_view);
        helpView = (LinearLayout) findViewById(R.id.setting_help_view);
        phoneText = (TextView) findViewById(R.id.setting_phone_tv);
        loginOutButton = (Button) findViewById(R.id.user_login_out);
        cleanCacheText = (TextView) findViewById(R.id.setting_clean_cache_tv);

        phoneView.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        countManagerView.setOnClickListener(this);
        currencyView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        noticeView.setOnClickListener(this);
        cleanCacheView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        // Hides or shows the account row together with its separator line, as chosen by the static
        // flag when the views are built.
        if (hideCountManager){
            countManagerView.setVisibility(View.GONE);
            findViewById(R.id.setting_count_manager_line).setVisibility(View.GONE);
        }else {
            countManagerView.setVisibility(View.VISIBLE);
            findViewById(R.id.setting_count_manager_line).setVisibility(View.VISIBLE);
        }
        long size = 0;
        size += FileUtils2.getFileSize(getExternalCacheDir().getAbsolutePath());
        size += FileUtils2.getFileSize(StorageUtils.getFilesDirectory(this).getAbsolutePath());
        // Bytes are converted to megabytes by dividing by 1024 × 1024; for example 5,242,880 bytes
        // gives "5.00M".
        double megabytes = size / (1024.0 * 1024.0);
        cleanCacheText.setText(String.format("%.2f", megabytes) + "M");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_count_manager_view:
                startActivity(new Intent(SettingActivity.this, ManagerActivity.class));
                break;
            case R.id.setting_phone_view:
                // The number dialled is whatever text the phone row currently shows.
                callPhone(SettingActivity.this, phoneText.getText().toString());
                break;
            case R.id.setting_currency_view:
                startActivity(new Intent(SettingActivity.this, NormalActivity.class));
                break;
            case R.id.setting_notice_view:
                startActivity(new Intent(SettingActivity.this, NoticeActivity.class));
                break;
            case R.id.setting_privacy_view:
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
                break;
            case R.id.setting_about_view:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.setting_help_view:
                startActivity(new Intent(SettingActivity.this, FeedbackAcvtivty.class));
                break;
            case R.id.setting_clean_cache_view:
                // Clears the same two directories counted in initViews. The label is set to
                // 0.00 without measuring again.
                FileUtils2.clearDirectory(new File(getExternalCacheDir().getAbsolutePath()));
                FileUtils2.clearDirectory(StorageUtils.getFilesDirectory(this));
                cleanCacheText.setText(String.format("%.2f", 0.0) + "M");
                break;
            case R.id.user_login_out:
                // A new dialog is built on each tap; since it cannot be cancelled with back or by
                // touching outside, only its two buttons close it.
                final Dialog dialog = new Dialog(this, R.style.DialogStyle);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_title_2buttons, null);
                dialog.setContentView(view);
                TextView title = ((TextView) view.findViewById(R.id.dialog_title));
                title.setText("确定退出当前用户？");
                Button confirmButton = (Button) view.findViewById(R.id.dialog_confirm);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the session is updated with a null result
                        // and finishAllAndNavigate(0) runs.
                        dialog.dismiss();
                        UserSession.onLoginResult(SettingActivity.this, null);
                        ToastUtils.showToast(SettingActivity.this, "退出成功");
                        finishAllAndNavigate(0);
                    }
                });
                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.title_back:
                finish();
                break;
        }

    }
    //跳转到打电话
    public void callPhone(Activity activity, String phone) {
        // A blank number shows a toast and opens no dialer.
        if (StringUtils.isBlank(phone)){
            ToastUtils.showToast(activity,"电话号码错误");
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the passed Activity is used
            // as a plain context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
