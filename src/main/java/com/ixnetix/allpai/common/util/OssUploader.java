/*
 * Uploads one image file to an OSS bucket and reports the outcome through two optional listeners.
 * initClient must run before upload, because upload calls the client it builds, and the SDK
 * fetches credentials from a token action on the app's own server. Each upload gets a fresh object
 * name and sends its progress as a percentage to the ProgressListener. On success the
 * UploadCallback gets a public URL built from that object name; failures are only logged and shown
 * as a toast.
 */
package com.ixnetix.allpai.common.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.common.config.ServerConfig;

public class OssUploader {
    private OSS ossClient;
    private String bucketName;
    private String endpoint;
    private Context context;
    private UploadCallback uploadCallback;
    private ProgressListener progressListener;
    /**
     * Set by each upload call and read again when the success callback builds the URL.
     */
    String objectName=""; // 上传到OSS上的对象名


    /**
     * Only stores the settings; no network client exists until initClient is called.
     */
    public OssUploader(Context context, String endpoint, String bucketName) {
        this.context = context;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
    }


    /**
     * The token URL is built on ServerConfig.baseUrl, so the upload credentials come from the same
     * server the app talks to.
     */
    public void initClient() {
        String stsServer = ServerConfig.baseUrl + "allpai/other/aliyun/token/ossToken.action";
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // Up to 8 requests run at once, and a failed request is retried up to 2 more times.
        conf.setMaxConcurrentRequest(8);
        conf.setMaxErrorRetry(2);
        // The SDK's HTTP-DNS asks a fixed address of its own; names resolve through the system instead.
        conf.setHttpDnsEnable(false);

        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    public void upload(Context context, String filePath) {
        // The object name holds the user id and the upload time, so each upload has an object of its own.
        objectName = "image/headimg/fybl2018userheader" + UserSession.getUser().getUserId() + "_" + System.currentTimeMillis() + ".jpg";
        Log.e("cc", "objectName---" + objectName);
        // 构造上传请求
        PutObjectRequest putRequest = new PutObjectRequest(bucketName, objectName, filePath);
        // An empty or null path only logs a message; no request is sent and neither listener is
        // called.
        if (filePath == null || filePath.equals(""))
            Logger.info("请选择图片....");
        else {

            Logger.info("正在上传中....");

            // 异步上传时可以设置进度回调
            putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    Logger.error("currentSize: " + currentSize + " totalSize: " + totalSize);

                    //百分比
                    double percent = ((currentSize * 1.0) / totalSize) * 100;

                    // The percentage runs from 0 to 100: 512 of 2048 bytes sent gives 25.0.
                    if (progressListener != null) {
                        progressListener.onProgress(percent);
                    }
                }
            });


            // The call returns at once; onSuccess or onFailure runs later, when the request ends.
            ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                    Logger.info("UploadSuccess");

                    if (uploadCallback != null) {
                        // The URL is a fixed host prefix followed by the object name, the same
                        // path the file was stored under.
                        String ossPhotoUrl = "https://uploads.example/" + objectName;
                        uploadCallback.onSuccess(ossPhotoUrl);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    Logger.error("UploadFailure---clientExcepion---" + (clientException != null ? clientException.getMessage() : null));
                    Logger.error("UploadFailure---ServiceException---" + (serviceException != null ? serviceException.getMessage() : null));

                    ToastUtils.showToast(FanApplication.appContext, "UploadFailure");

                    // A client exception means the request could not be sent or the response could
                    // not be read, for example with no network; a service exception carries the
                    // server's error code and request id.
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        Logger.error("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                                "  *例如，当网络不可用时，这个异常将被抛出");
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常

                        Logger.error("UploadFailure：表示在OSS服务端发生错误");
                        Logger.error("ErrorCode", serviceException.getErrorCode());
                        Logger.error("RequestId", serviceException.getRequestId());
                        Logger.error("HostId", serviceException.getHostId());
                        Logger.error("RawMessage", serviceException.getRawMessage());


                    }
                }
            });

        }
    }

    public UploadCallback getUploadCallback() {
        return uploadCallback;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Receives the public URL of the uploaded image; it has no failure method, so a failed upload
     * reaches the user only through the toast.
     */
    public interface UploadCallback {
        void onSuccess(String ossPhotoUrl);
    }


    public interface ProgressListener {
        void onProgress(double progress); // 进度0-100
    }

}
