/*
 * Handles phone-and-password login and third-party login through the Umeng share SDK, and opens
 * LogUpActivity for sign-up or password reset. Text watchers enable the confirm button only while
 * both fields hold non-blank text, and the password is cut to 16 characters. Both login paths show
 * loading and call an ApiRequests method with the JPush registration id. The outcome returns as a
 * LoginResultEvent over EventBus, which updates the session and, on success with a user, posts
 * LoginBackEvent and finishes. The "needToHome" extra makes leaving by back also call
 * finishAllAndNavigate(0).
 */
package com.ixnetix.allpai.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.utils.SessionUtils;
import com.ixnetix.allpai.common.util.EventBusUtils;
import com.ixnetix.allpai.common.util.SpaceFilters;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.login.bean.LoginBackEvent;
import com.ixnetix.allpai.login.bean.LoginResultEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 登录 Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBack;
    private EditText accountInput, passwordInput;
    private Button forgetButton, confirmButton, logupButton;
    private LinearLayout qqLayout, wechatLayout;
    private LinearLayout rootLayout;

    /**
     * Comes from the "needToHome" extra, default false, and is read only by onBackPressed.
     */
    private boolean needToHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
        // The guard skips a second registration. onEvent(LoginResultEvent) receives the results of
        // both login requests.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        needToHome = getIntent().getBooleanExtra("needToHome", false);
        rootLayout = (LinearLayout) findViewById(R.id.login_root);
        titleBack = (RelativeLayout) findViewById(R.id.title_back);
        accountInput = (EditText) findViewById(R.id.login_input_id);
        passwordInput = (EditText) findViewById(R.id.login_input_pass);
        passwordInput.setHint("请输入登录密码");

        SpaceFilters.disableSpaces(accountInput);
        SpaceFilters.disableSpaces(passwordInput);

        forgetButton = (Button) findViewById(R.id.login_forget);
        confirmButton = (Button) findViewById(R.id.login_confirm);
        // The account and password watchers enable it once both fields hold text.
        confirmButton.setEnabled(false);
        logupButton = (Button) findViewById(R.id.login_logup);
        qqLayout = (LinearLayout) findViewById(R.id.login_third_qq);
        wechatLayout = (LinearLayout) findViewById(R.id.login_third_wechart);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.login);
        findViewById(R.id.title_lelai_view).setBackgroundResource(R.color.transparent);

        qqLayout.setClickable(true);
        wechatLayout.setClickable(true);
        titleBack.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        logupButton.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);


        // Same 16-character cap as the sign-up screen. Longer text is replaced by its first 16
        // characters with the cursor at the end, and the re-entry at length 16 does nothing.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 16) {
                    passwordInput.setText(s.subSequence(0, 16));
                    passwordInput.setSelection(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the edited text itself, while the account watcher reads the password
                // field. Either edit therefore rechecks both fields.
                setConfirmEnabled(isInputValid(s.toString()));
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setConfirmEnabled(isInputValid(passwordInput.getText().toString()));
            }
        });
    }

    /**
     * Trims both values, so input made only of spaces counts as empty. It drives the button state
     * and also guards the login request in onClick.
     */
    private boolean isInputValid(String password) {
        String account = accountInput.getText().toString().trim();
        String pass = password.trim();
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass);

    }

    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * super finishes this activity first. With needToHome set, finishAllAndNavigate(0) then runs
     * as well. The title back button routes here too, so both exits behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (needToHome) {
            finishAllAndNavigate(0);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.login_confirm:
                String account = accountInput.getText().toString().trim();
                // The account is trimmed here. The password is trimmed only when passed to login,
                // after isInputValid has checked the trimmed form.
                String pwd = passwordInput.getText().toString();
                if (isInputValid(pwd)) {
                    showLoading();
                    // The loading shown here is dismissed in onEvent(LoginResultEvent).
                    ApiRequests.login(account, pwd.trim(),
                            JPushInterface.getRegistrationID(this));
                }
                break;
            case R.id.login_forget:
                // The forget and sign-up buttons both open LogUpActivity and differ only in the
                // "startType" extra that sets its mode.
                intent = new Intent(LoginActivity.this, LogUpActivity.class);
                intent.putExtra("startType", LogUpActivity.RESET_PASS_TYPE);
                startActivity(intent);
                break;
            case R.id.login_logup:
                intent = new Intent(LoginActivity.this, LogUpActivity.class);
                intent.putExtra("startType", LogUpActivity.SIGN_UP_TYPE);
                startActivity(intent);
                break;
            case R.id.login_third_qq:
                // 2 and 3 are the codes thirdPartyLogin switches on. Any other value would set the
                // config but start no login.
                thirdPartyLogin(2);
                break;
            case R.id.login_third_wechart:
                thirdPartyLogin(3);
                break;
            default:
                break;
        }
    }

    // 2: QQ登录, 3: 微信登录
    private void thirdPartyLogin(int type) {

        // The config asks for authorization when getting user info, and it is applied before
        // either platform request.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        switch (type) {
            case 2:

                // getPlatformInfo hands the profile map to onComplete. Its "name", "gender" and
                // "uid" entries feed loginByAuth with the platform string "qq".
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Gender becomes 1 or 2 when the "gender" entry equals one of two fixed
                        // strings. Otherwise it stays 0, including when the entry is missing,
                        // since equals with a null argument returns false.
                        int gender = 0;
                        if ("\u7537".equals(map.get("gender"))) {
                            gender = 1;
                        } else if ("\u5973".equals(map.get("gender"))) {
                            gender = 2;
                        }
                        showLoading();
                        ApiRequests.loginByAuth(map.get("name"), gender, map.get("uid"), "qq", JPushInterface.getRegistrationID(LoginActivity.this));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        // When the message contains the five-character marker, only the text after
                        // the marker is appended to the failure toast. Otherwise the plain failure
                        // text is shown.
                        if (throwable.getMessage().contains("错误信息：")) {
                            ToastUtils.showToast(LoginActivity.this, "登录失败：" + throwable.getMessage().substring(throwable.getMessage().indexOf("错误信息：") + 5));
                        } else {
                            ToastUtils.showToast(LoginActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        // Cancelling the QQ flow shows a toast; the WeChat onCancel below stays
                        // silent.
                        ToastUtils.showToast(LoginActivity.this, "登录取消");
                    }
                });

                break;
            case 3:
                // Same flow as the QQ case, using SHARE_MEDIA.WEIXIN and the platform string
                // "wechat".
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        int gender = 0;
                        if ("\u7537".equals(map.get("gender"))) {
                            gender = 1;
                        } else if ("\u5973".equals(map.get("gender"))) {
                            gender = 2;
                        }
                        showLoading();
                        ApiRequests.loginByAuth(map.get("name"), gender, map.get("uid"), "wechat", JPushInterface.getRegistrationID(LoginActivity.this));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        if (throwable.getMessage().contains("错误信息：")) {
                            ToastUtils.showToast(LoginActivity.this, "登录失败：" + throwable.getMessage().substring(throwable.getMessage().indexOf("错误信息：") + 5));
                        } else {
                            ToastUtils.showToast(LoginActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                break;
        }
    }

    @Subscribe
    public void onEvent(LoginResultEvent event) {
        // UserSession and SessionUtils run on every result, successful or not, before the code is
        // checked.
        dismissLoading();
        UserSession.onLoginResult(this, event);
        SessionUtils.updateSession(this);
        // Finishes only when the code is 0, the result is 1 and a user is present. A success
        // without a user toasts user_error and stays. Code 30000 is silent, and other codes toast
        // a failure.
        if (event.getCode() == 0 && event.getResult() == 1) {
            if (event.getUser() != null) {
                // LoginBackEvent is posted on EventBus before this screen finishes.
                EventBusUtils.post(new LoginBackEvent());
                finish();
            } else {
                ToastUtils.showToast(LoginActivity.this, R.string.user_error);
            }
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "登录失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the third-party authorization started in
        // thirdPartyLogin can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops login results from reaching this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
