/*
 * Profile editing screen: loads the session user into the form and lets the user change avatar,
 * nickname, gender, birthday and signature, then sends them through ApiRequests.updateUserInfo. A
 * new avatar from the photo step is shown at once and uploaded in the background; its URL replaces
 * the stored head URL only if the upload succeeded before submit. The update result arrives as an
 * UpdateUserEvent on the main thread. On success the profile is fetched again with findUser, and
 * onEditResult saves that user into the session and closes the screen.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiCallback;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.RequestHeaders;
import com.ixnetix.allpai.common.base.PhotoCaptureActivity;
import com.ixnetix.allpai.common.bean.LoginRresultBean;
import com.ixnetix.allpai.common.bean.RequestBodyBean;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.Logger;
import com.ixnetix.allpai.common.util.OssUploader;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.TimeFormatUtil;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.DatePickerDialog;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.login.bean.LoginResultEvent;
import com.ixnetix.allpai.personalmsg.bean.UpdateUserEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑个人资料
 */
public class UserInfoActivity extends PhotoCaptureActivity {
    private Dialog genderDialog;
    private DatePickerDialog birthdayPicker;
    private ImageView headImage;
    private EditText nameEdit, signEdit;
    private TextView idText, sexText, birthdayText;
    private Button updateButton;
    /**
     * Session user read once in initViews; fillUserInfo fills the form from it and
     * fetchUpdatedUser takes its userId.
     */
    UserBean user;
    /**
     * pendingAvatarUrl is the image handed over by onImageSaved for upload; avatarUrl stays null
     * until an upload succeeds, then holds the uploaded URL that submitProfile prefers.
     */
    private String pendingAvatarUrl, avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("编辑个人资料");
        headImage = findViewById(R.id.user_head_img);
        nameEdit = findViewById(R.id.user_info_name);
        idText = findViewById(R.id.user_info_id);
        sexText = findViewById(R.id.user_info_sex);
        birthdayText = findViewById(R.id.user_info_birthday);
        signEdit = findViewById(R.id.user_info_sign);
        updateButton = findViewById(R.id.user_info_update);
        user = UserSession.getUser();
        fillUserInfo();
    }

    private void fillUserInfo() {
        RequestOptions options = ImageOptions.portraitOptions().override(headImage.getWidth(), headImage.getHeight());
        Glide.with(this)
                .load(user.getHeadUrl())
                .apply(options)
                .into(headImage);

        nameEdit.setText(user.getNickName());
        idText.setText(String.valueOf(user.getUserNum()));
        // Sex 1 shows the first label; any other value, 0 included, shows the second, which
        // submitProfile sends back as 2.
        sexText.setText(user.getSex() == 1 ? "男" : "女");
        birthdayText.setText(user.getBirthday());

        // The raw birthday shown above is replaced, when not blank, by a parse and reformat with
        // the yyyy-MM-dd pattern.
        if (!StringUtils.isBlank(user.getBirthday())) {
            Date date = TimeFormatUtil.parseDate(user.getBirthday(), "yyyy-MM-dd");
            birthdayText.setText(TimeFormatUtil.formatDate(date, "yyyy-MM-dd"));
        }
        signEdit.setText(user.getSign());
    }


    private void initListeners() {
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        sexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built on the first tap and reused. Each tap sets it to the
                // birthday text, or to today's date when the field is empty.
                if (null == birthdayPicker) {
                    showBirthdayPicker();
                }
                if (TextUtils.isEmpty(birthdayText.getText().toString())) {
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                    birthdayPicker.setDate(today);
                } else {
                    birthdayPicker.setDate(birthdayText.getText().toString());
                }
            }
        });

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void submitProfile() {
        String nickName = nameEdit.getText().toString();
        if (StringUtils.isBlank(nickName)) {
            ToastUtils.showToast(this, "昵称不能为空");
        } else {
            // Label to code: the first label gives 1, anything else 2. The birthday is sent as
            // displayed, possibly empty.
            int sex = StringUtils.isEqual("男", sexText.getText().toString()) ? 1 : 2;
            String birthday = birthdayText.getText().toString();
            String sign = signEdit.getText().toString();
            // While no upload has succeeded avatarUrl is blank and the current head URL is sent,
            // so a submit made during an upload keeps the old avatar.
            ApiRequests.updateUserInfo(StringUtils.isBlank(avatarUrl) ? user.getHeadUrl() : avatarUrl, nickName, sex, birthday, sign);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserEvent event) {
        // Result 1 is success. On failure, code 30000 gets no toast, as in onEditResult; any other
        // code gets the toast.
        if (event.getResult() == 1) {
            // The update result itself carries no user data, so the profile is fetched again
            // through fetchUpdatedUser.
            fetchUpdatedUser();
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "网络错误");
        }
    }

    /**
     * This is not an EventBus subscriber; only the fetchUpdatedUser callbacks call it.
     */
    public void onEditResult(LoginResultEvent event) {
        // Success needs code 0, result 1 and a user in the event. The token is copied from the
        // current session user onto the fetched user before saveUser, then the screen closes; code
        // 30000 again stays silent.
        if (event.getCode() == 0 && event.getResult() == 1) {
            if (event.getUser() != null) {
                ToastUtils.showToast(this, "编辑资料成功");
                UserBean user = event.getUser();
                user.setToken(UserSession.getUser().getToken());
                UserSession.saveUser(user);
                finish();
            } else {
                ToastUtils.showToast(this, R.string.user_error);
            }
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "提交失败");
        }
    }

    @Override
    public void onImageSaved(String fileName, String lastImageUrl) {
        super.onImageSaved(fileName, lastImageUrl);
        RequestOptions options = ImageOptions.portraitOptions().override(headImage.getWidth(), headImage.getHeight());
        Glide.with(this)
                .load(lastImageUrl)
                .apply(options)
                .into(headImage);

        if ((null != lastImageUrl) && !lastImageUrl.isEmpty()) {
            pendingAvatarUrl = lastImageUrl;
            uploadAvatar();
        }
    }

    /**
     * A new uploader is built for each image. Only success is handled: it stores the remote URL in
     * avatarUrl for submitProfile to read.
     */
    private void uploadAvatar() {
        OssUploader uploader = new OssUploader(this, "http://oss-cn-hangzhou.aliyuncs.com", "example-bucket");
        uploader.initClient();
        uploader.upload(this, pendingAvatarUrl);
        uploader.setUploadCallback(new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                avatarUrl = url;
            }
        });
    }

    /**
     * Any dialog still showing is dismissed and a new one built. The shared three-button layout is
     * reused, so its camera and album buttons serve as the two gender choices. A pick only changes
     * sexText; nothing is sent until submit.
     */
    public void showGenderDialog() {
        if (null != genderDialog && genderDialog.isShowing()) {
            genderDialog.dismiss();
            genderDialog = null;
        }
        genderDialog = new Dialog(this, R.style.DialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_3_button, null);//填充dialog布局
        genderDialog.setContentView(view);
        genderDialog.setCanceledOnTouchOutside(false);
        genderDialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
        Button maleButton = genderDialog.findViewById(R.id.camera_btn);
        Button femaleButton = genderDialog.findViewById(R.id.album_btn);
        Button cancelButton = genderDialog.findViewById(R.id.ancel_btn);
        maleButton.setText("男");
        femaleButton.setText("女");
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexText.setText("男");
                genderDialog.dismiss();
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexText.setText("女");
                genderDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.dismiss();
            }
        });
        genderDialog.show();
    }

    /**
     * The range runs from 1930-01-01 00:00 to the current minute. A chosen value such as
     * "1990-05-06 00:00" is cut at the space to "1990-05-06".
     */
    private void showBirthdayPicker() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        birthdayPicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        birthdayText.setText(date.split(" ")[0]);
                    }
                },
                "1930-01-01 00:00",
                now);
        birthdayPicker.setCancelable(false);
        birthdayPicker.setCanceledOnTouchOutside(false);
    }

    /**
     * Re-reads the user by userId: the body comes from the params, and the headers from that
     * body's string form. A response with a body reaches onEditResult as result 1 with the
     * server's code, message and user. A null body is only logged, and a transport failure is
     * passed on as result -1.
     */
    private void fetchUpdatedUser() {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("userId", user.getUserId());
        RequestBodyBean requestBodyBean = RequestHeaders.buildRequestBody(params);
        FanApplication.apiService
                .findUser(RequestHeaders.buildHeaders(requestBodyBean.getBodyString()), requestBodyBean.getRequestBody())
                .enqueue(new ApiCallback<LoginRresultBean>() {
                    @Override
                    public void onResponse(Call<LoginRresultBean> call, Response<LoginRresultBean> response) {
                        super.onResponse(call, response);
                        Logger.log("UserInfoActivity", "onResponse: " + response.body());
                        if (null != response.body()) {
                            onEditResult(new LoginResultEvent(1, response.body().getCode(), response.body().getMsg(), response.body().getUserB(), "", ""));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginRresultBean> call, Throwable throwable) {
                        super.onFailure(call, throwable);
                        Logger.log("UserInfoActivity", "onFailure: " + throwable.toString());
                        onEditResult(new LoginResultEvent(-1, throwable.toString()));
                    }
                });
    }
}
