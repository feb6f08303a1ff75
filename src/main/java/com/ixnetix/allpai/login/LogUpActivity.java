/*
 * Drives one screen for both account sign-up and password reset, chosen by the int "startType"
 * extra, which defaults to sign-up. Text watchers on the phone, code and password fields enable
 * the confirm button while all three hold non-blank text, and the password is cut to 16
 * characters. Tapping send checks for an 11-character phone number, requests an SMS code with
 * "reg" or "find", and starts a countdown whose tick and finish callbacks rewrite the send button
 * through onTimerEvent. Confirm runs validateInput, then calls register or resetPassword. Results
 * come back as EventBus events, so the activity registers in onCreate and unregisters in
 * onDestroy.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.config.AppConstants;
import com.ixnetix.allpai.common.util.Logger;
import com.ixnetix.allpai.common.util.SpaceFilters;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.TextHelper;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.CountDownTimer;
import com.ixnetix.allpai.login.bean.LogUpREvent;
import com.ixnetix.allpai.login.bean.RestPassREvent;
import com.ixnetix.allpai.login.bean.SendSortMessageEvent;
import com.ixnetix.allpai.show.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:注册 重置密码 页面
 */
public class LogUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for the Logger.error call in onTimerEvent's default branch.
     */
    private String TAG = "LogUpView:";

    /**
     * Values of the "startType" extra. LoginActivity passes RESET_PASS_TYPE for a forgotten
     * password and SIGN_UP_TYPE for sign-up. Any other value gets the sign-up title, but confirm
     * then sends nothing after validation.
     */
    public static final int SIGN_UP_TYPE = 1;
    public static final int RESET_PASS_TYPE = 2;

    /**
     * Type sent with the SMS-code request: REG_TYPE when startType is SIGN_UP_TYPE, FIND_TYPE for
     * every other value.
     */
    public static final String REG_TYPE = "reg";
    public static final String FIND_TYPE = "find";


    public RelativeLayout titleBack;
    public TextView titleText;
    private TextView privacyView;
    public EditText accountInput, identifyInput, passwordInput;
    public Button sendMessageButton, confirmButton;
    public CheckBox agreeCheck;
    public TextView agreementView;

    public CountDownTimer timer;
    /**
     * Seconds shown on the send button. The timer's finish resets it to smsCountdownSec, and
     * getCountdownText treats that value as "not counting".
     */
    private int countdown = AppConstants.smsCountdownSec;

    /**
     * Names the timer listener passes into onTimerEvent; any other string only logs an error.
     */
    public static final String TICK_EVENT = "tick";
    public static final String FINISH_EVENT = "finish";

    private int startType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_logup);
        // The guard skips a second registration. The three @Subscribe onEvent methods receive the
        // API results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be read before initViews, which picks the title and hides the agreement row from
        // it.
        startType = getIntent().getIntExtra("startType", SIGN_UP_TYPE);
        initViews();
        initTimer();
    }


    /**
     * Only builds the send-code countdown, lasting smsCountdownMs with a tick every tickMs. It
     * is started from onClick, not here.
     */
    private void initTimer() {
        timer = new CountDownTimer(AppConstants.smsCountdownMs, AppConstants.tickMs);
        // Both callbacks go through onTimerEvent, so the button text and enabled state are changed
        // in one place.
        timer.setTimerListener(new CountDownTimer.TimerListener() {
            @Override
            public void onFinish() {
                onTimerEvent(FINISH_EVENT);
            }

            @Override
            public void onTick() {
                onTimerEvent(TICK_EVENT);
            }
        });
    }

    private LinearLayout rootLayout;

    private void initViews() {
        titleBack = (RelativeLayout) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        accountInput = (EditText) findViewById(R.id.logup_input_account);
        identifyInput = (EditText) findViewById(R.id.logup_input_identify);
        sendMessageButton = (Button) findViewById(R.id.logup_sendmessage);
        passwordInput = (EditText) findViewById(R.id.logup_input_passnumb);


        // Caps the password at 16 characters. When an edit makes it longer, the text is replaced
        // by its first 16 characters and the cursor moves to the end; pasting 20 characters, for
        // example, keeps the first 16. The replacement fires this watcher again at length 16, so
        // the cap does not repeat.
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
                // Rechecked after each edit of any of the three fields. This only tests for
                // non-blank text; format and agreement rules are left to validateInput.
                setConfirmEnabled(isAllFieldsFilled());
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
                setConfirmEnabled(isAllFieldsFilled());
            }
        });
        identifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setConfirmEnabled(isAllFieldsFilled());
            }
        });
        SpaceFilters.disableSpaces(accountInput);
        SpaceFilters.disableSpaces(identifyInput);
        SpaceFilters.disableSpaces(passwordInput);


        confirmButton = (Button) findViewById(R.id.logup_confirm);
        // Starts disabled until the watchers see all three fields filled.
        confirmButton.setEnabled(false);
        agreeCheck = (CheckBox) findViewById(R.id.logup_check);
        agreementView = (TextView) findViewById(R.id.logup_pack);
        privacyView = (TextView) findViewById(R.id.logup_secret);
        rootLayout = (LinearLayout) findViewById(R.id.login_root);

        findViewById(R.id.title_lelai_view).setBackgroundResource(R.color.transparent);

        agreementView.setClickable(true);
        privacyView.setClickable(true);
        privacyView.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);

        // Reset mode hides the agreement row. This matches validateInput, which requires the check
        // box only for sign-up.
        if (startType == RESET_PASS_TYPE) {
            titleText.setText(R.string.resettnumb);
            findViewById(R.id.logup_checklinear).setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.sign_up);
        }
    }

    // 验证输入内容
    private boolean validateInput() {
        // Checks phone, then code, then password, then agreement. It toasts only the first problem
        // found and returns false. The password must be non-empty and pass
        // StringUtils.isValidPassword.
        boolean isValid = false;
        if (TextHelper.isTextEmpty(accountInput)) {
            ToastUtils.showToast(this, "请输入手机号");
        } else if (TextHelper.isTextEmpty(identifyInput)) {
            ToastUtils.showToast(this, "请输入验证码");
        } else if (TextHelper.isTextEmpty(passwordInput)
                || !StringUtils.isValidPassword(passwordInput.getText().toString())) {
            ToastUtils.showToast(this, "请输入密码，密码长度为8到16位，包含数字，大小字母");
        } else {
            // The agreement box matters only for sign-up, because its row is hidden in reset mode.
            if (startType == SIGN_UP_TYPE && !agreeCheck.isChecked()) {
                ToastUtils.showToast(this, "请勾选同意用户协议");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    private boolean isFormFilled() {
        String account = accountInput.getText().toString();
        String code = identifyInput.getText().toString();
        String password = passwordInput.getText().toString();
        return !TextHelper.isTextEmpty(accountInput)
                && !TextHelper.isTextEmpty(identifyInput)
                && !TextHelper.isTextEmpty(passwordInput)
                || startType != SIGN_UP_TYPE || agreeCheck.isChecked();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view given this listener in initViews, dispatched by view id.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.logup_confirm:

                // validateInput shows its own toast on failure. The loading shown here is
                // dismissed by the LogUpREvent or RestPassREvent handler.
                if (validateInput()) {
                    if (startType == SIGN_UP_TYPE) {
                        showLoading();
                        // Arguments go in the order phone, password, code, each trimmed.
                        ApiRequests.register(TextHelper.getTrimmedText(accountInput),
                                TextHelper.getTrimmedText(passwordInput),
                                TextHelper.getTrimmedText(identifyInput));
                    } else if (startType == RESET_PASS_TYPE) {
                        showLoading();
                        ApiRequests.resetPassword(TextHelper.getTrimmedText(accountInput),
                                TextHelper.getTrimmedText(passwordInput),
                                TextHelper.getTrimmedText(identifyInput));
                    }
                }
                break;
            case R.id.logup_sendmessage:
                //发送短信
                String phoneNumb = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumb) || phoneNumb.length() != 11) {
                    ToastUtils.showToast(this, R.string.login_phone_hint);
                    return;
                }
                // The timer starts and the button is disabled as soon as the request is sent,
                // without waiting for its result. A failed SendSortMessageEvent later cancels the
                // timer and restores the button.
                ApiRequests.sendSmsCodeRegister(phoneNumb, startType == SIGN_UP_TYPE ? REG_TYPE : FIND_TYPE);
                timer.start();
                setSendEnabled(false);
                break;
            case R.id.logup_secret:
                openWebPage(false);
                break;
            case R.id.logup_pack:
                openWebPage(true);
                break;
        }
    }

    private void setSendEnabled(boolean enabled) {
        sendMessageButton.setEnabled(enabled);
    }


    /**
     * 处理倒计时的 tick / finish 事件
     *
     * @param name
     */
    public void onTimerEvent(String name) {
        // Finish restores the plain label, re-enables send and resets the counter. Each tick
        // lowers the counter and shows it.
        switch (name) {
            case FINISH_EVENT:
                // Passing smsCountdownSec makes getCountdownText return the plain send label.
                sendMessageButton.setText(getCountdownText(AppConstants.smsCountdownSec));
                setSendEnabled(true);
                countdown = AppConstants.smsCountdownSec;
                break;
            case TICK_EVENT:
                // The post-decrement tests the old value and displays the new one. With
                // smsCountdownSec 60, the first tick shows 59. When the counter is 1, the tick
                // shows 0. After that, ticks only push it below zero without changing the text,
                // until finish resets it.
                if (countdown-- > 0) {
                    sendMessageButton.setText(getCountdownText(countdown));
                }
                break;
            default:
                Logger.error(TAG, "timer_default");
                break;
        }
    }

    private String getCountdownText(int countdown) {
        // Example with smsCountdownSec 60: 60 gives the plain send label, while 42 gives "42"
        // followed by the countdown suffix.
        return countdown == AppConstants.smsCountdownSec
                ? getResources().getString(R.string.send_messsage) :
                (new StringBuffer().append(countdown)
                        .append(getResources()
                                .getString(R.string.send_messsage_countdown))
                        .toString());
    }

    /**
     * true opens the user agreement and false the privacy policy, both in WebActivity via the
     * "url" extra.
     */
    private void openWebPage(boolean isAgreement) {
        Intent intent = new Intent(LogUpActivity.this, WebActivity.class);
        if (isAgreement)
            intent.putExtra("url", "https://app.example/web/front/officialWebsite/userAgreement.html");
        else
            intent.putExtra("url", "https://app.example/web/front/share/privacyPolicy.html");
        startActivity(intent);
    }

    //注册结果
    @Subscribe
    public void onEvent(LogUpREvent event) {
        // Dismissed on every result, success or not.
        dismissLoading();
        // Success needs code 0 and result 1; then a toast and finish. Code 30000 is passed over
        // silently, and any other failure gets the generic failure toast.
        if (event.getCode() == 0 && event.getResult() == 1) {
            ToastUtils.showToast(this, R.string.signup_success);
            finish();
        } else if (event.getCode() != 30000)
            ToastUtils.showToast(this, "注册失败");
    }

    //获取验证码结果
    @Subscribe
    public void onEvent(SendSortMessageEvent event) {
        // A result of -1 or a non-zero code counts as failure. The running countdown is cancelled
        // and FINISH_EVENT is replayed to re-enable send at once, then the server's message is
        // toasted. Success shows nothing here, since the countdown is already running.
        if (event.getResult() == -1 || event.getCode() != 0) {
            if (timer != null) {
                timer.cancel();
                onTimerEvent(FINISH_EVENT);
            }
            ToastUtils.showToast(this, event.getMsg());
        }
    }

    @Subscribe
    public void onEvent(RestPassREvent event) {
        dismissLoading();
        // Same rule as the sign-up result: code 0 with result 1 finishes, 30000 stays silent, and
        // other codes toast a failure.
        if (event.getCode() == 0 && event.getResult() == 1) {
            ToastUtils.showToast(this, R.string.restpass_success);
            finish();
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "重置密码失败");
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * Each field must be non-blank after trimming. Unlike validateInput, it shows no toast and
     * checks neither password format nor the agreement box.
     */
    private boolean isAllFieldsFilled() {
        return !TextUtils.isEmpty(accountInput.getText().toString().trim())
                && !TextUtils.isEmpty(passwordInput.getText().toString().trim())
                && !TextUtils.isEmpty(identifyInput.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops API results from reaching this destroyed activity. The timer is then
        // cancelled and its reference dropped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timer != null) timer.cancel();
        this.timer = null;
    }
}
