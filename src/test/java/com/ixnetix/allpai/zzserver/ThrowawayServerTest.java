package com.ixnetix.allpai.zzserver;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.util.OssUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThrowawayServerTest {
    @Test
    public void ossUpload() throws Exception {
        TestSupport.waitForServer();
        java.util.HashMap<String, Object> m = new java.util.HashMap<>();
        m.put("mobile", "13800000002");
        m.put("password", com.ixnetix.allpai.common.util.PasswordUtils.encrypt("a123456"));
        com.ixnetix.allpai.common.bean.RequestBodyBean b = com.ixnetix.allpai.common.api.RequestHeaders.buildRequestBody(m);
        com.ixnetix.allpai.common.bean.LoginRresultBean r = FanApplication.apiService.login(com.ixnetix.allpai.common.api.RequestHeaders.buildHeaders(b.getBodyString()), b.getRequestBody()).execute().body();
        System.out.println("LOGIN " + r.getCode() + " " + r.getUserB().getUserId() + " " + r.getUserB().getToken());
        com.ixnetix.allpai.common.util.UserSession.onLoginResult(FanApplication.appContext, new com.ixnetix.allpai.login.bean.LoginResultEvent(1, 0, r.getMsg(), r.getUserB(), "13800000002", "a123456"));
        File f = File.createTempFile("avatar", ".jpg");
        Files.write(f.toPath(), "JPEG-BYTES".getBytes());
        OssUploader up = new OssUploader(FanApplication.appContext, "http://oss-cn-hangzhou.aliyuncs.com", "example-bucket");
        up.initClient();
        final String[] url = new String[1];
        up.setUploadCallback(u -> url[0] = u);
        up.upload(FanApplication.appContext, f.getPath());
        TestSupport.waitUntil("upload", () -> url[0] != null, 30000);
        System.out.println("URL " + url[0]);
        try (InputStream in = new URL(url[0]).openStream()) {
            assertEquals("JPEG-BYTES", new String(in.readAllBytes()));
        }
    }
}
