/*
 * Collects feedback text, a contact and an optional picture, and submits them to the server. A
 * picture chosen through the PhotoCaptureActivity picker arrives in onImageSaved. There it is
 * previewed with Glide and uploaded to OSS, and the upload callback stores the remote address in
 * uploadedUrl. The submit button sends whatever uploadedUrl holds at that moment, which is null
 * until an upload has succeeded. The reply returns over the EventBus as a FeedbackEvent, so the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.base.PhotoCaptureActivity;
import com.ixnetix.allpai.common.util.OssUploader;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.personalmsg.bean.FeedbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackAcvtivty extends PhotoCaptureActivity {

    private EditText contentEdit;
    private EditText contactEdit;
    private ImageView imageView;
    private TextView submitView;

    /**
     * Local address of the picked image, set only when onImageSaved gets a non-empty url.
     */
    private String imageUrl;
    private String uploadedUrl;//oss上传成功后返回的地址

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText("反馈");

        contentEdit = (EditText) findViewById(R.id.feedback_text);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input longer than 200 characters is cut back to the first 200, with the cursor
                // at the end; e.g. pasting up to 230 characters keeps characters 0 to 199. setText
                // triggers this watcher again, but at length 200 the check fails and it stops.
                if (editable.length() > 200) {
                    ToastUtils.showToast(FeedbackAcvtivty.this, "不能超过200字");
                    contentEdit.setText(editable.subSequence(0, 200));
                    contentEdit.setSelection(200);
                }
            }
        });
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same 200-character cap as the content field.
                if (editable.length() > 200) {
                    ToastUtils.showToast(FeedbackAcvtivty.this, "不能超过200字");
                    contactEdit.setText(editable.subSequence(0, 200));
                    contactEdit.setSelection(200);
                }
            }
        });
        imageView = (ImageView) findViewById(R.id.feedback_img);
        submitView = (TextView) findViewById(R.id.feedback_submit);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerDialog();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (content, contact, then network), and the first failing one
                // shows its toast and stops the submit.
                if (StringUtils.isBlank(contentEdit.getText().toString())) {
                    ToastUtils.showToast(FeedbackAcvtivty.this, "未输入反馈内容");
                    return;
                }
                if (StringUtils.isBlank(contactEdit.getText().toString())) {
                    ToastUtils.showToast(FeedbackAcvtivty.this, "未输入联系方式");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(FeedbackAcvtivty.this)) {
                    ToastUtils.showToast(FeedbackAcvtivty.this, "网络未连接");
                    return;
                }
                ApiRequests.submitFeedback(contactEdit.getText().toString(), contentEdit.getText().toString(), uploadedUrl);
            }
        });
    }

    @Override
    public void onImageSaved(String imagePath, String url) {
        super.onImageSaved(imagePath, url);
        // Clearing the background removes the placeholder so only the loaded picture shows, sized
        // to the view's current width and height.
        imageView.setBackground(null);
        RequestOptions options = ImageOptions.create(null).override(imageView.getWidth(), imageView.getHeight());
        Glide.with(this).load(url).apply(options).into(imageView);
        // Without a url there is nothing to upload, so only the preview is attempted.
        if (url == null || url.isEmpty()) return;
        imageUrl = url;
        uploadImage();
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        OssUploader uploader = new OssUploader(this, "http://oss-cn-hangzhou.aliyuncs.com", "example-bucket");
        // The client is set up before upload is called.
        uploader.initClient();
        uploader.upload(this, imageUrl);
        uploader.setUploadCallback(new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // Only the success path is handled; the stored address is what the next submit
                // sends.
                uploadedUrl = url;
            }
        });
    }

    @Subscribe
    public void onEvent(FeedbackEvent event) {
        // Code 0 with result 1 counts as success and closes the screen; code 30000 gives no
        // message, and any other reply shows a failure toast.
        if (event.getCode() == 0 && event.getResult() == 1) {
            ToastUtils.showToast(this, "反馈成功");
            finish();
        } else if (event.getCode() != 30000){
            ToastUtils.showToast(this, "提交失败");
        }
    }
}
