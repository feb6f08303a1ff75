/*
 * Lets the signed-in user change their password with an SMS code sent to the session's mobile
 * number. The send button requests the code, starts a CountDownTimer and disables itself. Each
 * tick rewrites the button label from the countdown field, and the finish path restores the label,
 * re-enables the button and resets the field. Submit checks the three fields locally before
 * calling ApiRequests.updatePassword. Results arrive as EventBus events, so the activity registers
 * in onCreate and unregisters in onDestroy; a failed SMS event ends the countdown early through
 * the same finish path.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.config.AppConstants;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.CountDownTimer;
import com.ixnetix.allpai.login.bean.SendSortMessageEvent;
import com.ixnetix.allpai.personalmsg.bean.UpdatePwdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpdatePwdActivity extends BaseActivity {
    /**
     * Type argument sent with every SMS code request from the send button.
     */
    public static final String TYPE_MODIFY = "modify";
    private Button sendSmsButton, submitButton;
    private EditText codeEdit, oldPwdEdit, newPwdEdit;
    /**
     * Seconds left before a resend is allowed. It starts at, and is reset to, smsCountdownSec,
     * and countdownText treats that exact value as "not counting".
     */
    private int countdown = AppConstants.smsCountdownSec;
    /**
     * Built in initListeners with the total and tick lengths from AppConstants; its callbacks
     * drive handleCountdown, and the SMS event handler cancels it on failure.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText("更改密码");
        initViews();
        initListeners();
    }

    private void initViews() {
        codeEdit = findViewById(R.id.update_pwd_key);
        oldPwdEdit = findViewById(R.id.update_old_pwd);
        newPwdEdit = findViewById(R.id.update_new_pwd);
        sendSmsButton = findViewById(R.id.update_pwd_send_sms_btn);
        submitButton = findViewById(R.id.update_pwd_btn);

        // Fields start at 12sp; TextSizeWatcher moves each one to 16sp once it holds text and back
        // to 12sp when cleared.
        codeEdit.setTextSize(12);
        oldPwdEdit.setTextSize(12);
        newPwdEdit.setTextSize(12);
        codeEdit.addTextChangedListener(new TextSizeWatcher(codeEdit));
        oldPwdEdit.addTextChangedListener(new TextSizeWatcher(oldPwdEdit));
        newPwdEdit.addTextChangedListener(new TextSizeWatcher(newPwdEdit));
    }


    private void initListeners() {
        countDownTimer = new CountDownTimer(AppConstants.smsCountdownMs, AppConstants.tickMs);
        countDownTimer.setTimerListener(new CountDownTimer.TimerListener() {
            @Override
            public void onFinish() {
                handleCountdown("finish");
            }

            @Override
            public void onTick() {
                handleCountdown("tick");
            }
        });

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, the timer starts and the button is disabled right after the
                // request, without waiting for a reply, so the button stays disabled until finish
                // or a failed SMS event.
                if (NetworkUtils.isNetworkAvailable(UpdatePwdActivity.this)) {
                    ApiRequests.sendSmsCode(UserSession.getUser().getMobile(), TYPE_MODIFY);
                    countDownTimer.start();
                    setSendEnabled(false);
                } else {
                    ToastUtils.showToast(UpdatePwdActivity.this, "网络未连接");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(UpdatePwdActivity.this)) {
                    submit();
                } else {
                    ToastUtils.showToast(UpdatePwdActivity.this, "网络未连接");
                }
            }
        });

        // The watcher keeps no state, so one instance serves both password fields.
        AlphaNumericWatcher alphaNumericWatcher=new AlphaNumericWatcher();
        oldPwdEdit.addTextChangedListener(alphaNumericWatcher);
        newPwdEdit.addTextChangedListener(alphaNumericWatcher);
    }


    /**
     * Checks run in this order and stop at the first failure with a toast: the code is not blank,
     * the old password passes isValidPassword, the new one passes too, and the two differ. The
     * outcome of the request arrives as UpdatePwdEvent.
     */
    private void submit() {
        String code = codeEdit.getText().toString();
        if (StringUtils.isBlank(code)) {
            ToastUtils.showToast(this, "输入的验证码不能为空");
            return;
        }

        String oldPwd = oldPwdEdit.getText().toString();
        if (StringUtils.isBlank(oldPwd) || !StringUtils.isValidPassword(oldPwd)) {
            ToastUtils.showToast(this, "旧密码必须是8到16位数字与字母组合");
            return;
        }

        String newPwd = newPwdEdit.getText().toString();
        if (StringUtils.isBlank(newPwd) || !StringUtils.isValidPassword(newPwd)) {
            ToastUtils.showToast(this, "新密码必须是8到16位数字与字母组合");
            return;
        }

        if (StringUtils.isEqual(oldPwd, newPwd)) {
            ToastUtils.showToast(this, "新密码与旧密码不能一样");
            return;
        }
        ApiRequests.updatePassword(code, oldPwd, newPwd);
    }


    /**
     * Example, if smsCountdownSec were 60: the first tick tests 60 > 0, drops the field to 59 and
     * shows 59 with the suffix. Once the field reaches 0 the test fails, it falls to -1 and the
     * label stays at 0 until finish shows the plain label.
     */
    private void handleCountdown(String action) {
        switch (action) {
            case "finish":
                sendSmsButton.setText(countdownText(AppConstants.smsCountdownSec));
                setSendEnabled(true);
                // The tick branch counts down from whatever is left, so without this reset the
                // next send would start below the full length.
                countdown = AppConstants.smsCountdownSec;
                break;
            case "tick":
                if (countdown-- > 0) {
                    sendSmsButton.setText(countdownText(countdown));
                }
                break;
        }
    }

    private String countdownText(int seconds) {
        // Passing exactly smsCountdownSec gives the plain send label; any other value is shown
        // as seconds plus the countdown suffix.
        return seconds == AppConstants.smsCountdownSec
                ? getResources().getString(R.string.send_messsage)
                : new StringBuffer().append(seconds).append(getResources().getString(R.string.send_messsage_countdown)).toString();
    }

    private void setSendEnabled(boolean enabled) {
        sendSmsButton.setEnabled(enabled);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe
    public void onEvent(SendSortMessageEvent event) {
        // Result -1 or a nonzero code is a failure: the timer is cancelled and the button restored
        // so the user can resend at once. The message is shown either way.
        if (event.getResult() == -1 || event.getCode() != 0) {
            countDownTimer.cancel();
            handleCountdown("finish");
        }
        ToastUtils.showToast(this, event.getMsg());
    }

    @Subscribe
    public void onEvent(UpdatePwdEvent event) {
        ToastUtils.showToast(this, event.getMsg());
        // Only result 1 with code 0 goes on to onLoginResult with a null second argument and
        // finishAllAndNavigate(-1); any other outcome only shows the toast.
        if (event.getResult() == 1 && event.getCode() == 0) {
            UserSession.onLoginResult(UpdatePwdActivity.this, null);
            finishAllAndNavigate(-1);
        }
    }

    private class TextSizeWatcher implements TextWatcher {
        EditText editText;

        public TextSizeWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                editText.setTextSize(16);
            } else {
                editText.setTextSize(12);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class AlphaNumericWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String last = null;
            try {
                String text = s.toString();
                // Only the last character is checked. On empty text substring(-1, 0) throws and
                // the catch ignores it, so clearing a field is allowed. Deleting from s calls the
                // watchers again, so after a removal the new last character is checked in turn.
                last = text.substring(text.length() - 1, text.length());
                char lastChar[] = last.toCharArray();
                // Only ASCII 0-9, A-Z and a-z pass; any other character, including non-ASCII
                // letters, is removed.
                if (!((lastChar[0] >= '0' && lastChar[0] <= '9') || (lastChar[0] >= 'A' && lastChar[0] <= 'Z')
                        || (lastChar[0] >= 'a' && lastChar[0] <= 'z'))) {
                    s.delete(text.length() - 1, text.length());
                }
            } catch (Exception e) {
                // empty text: nothing to check
            }
        }
    }
}
