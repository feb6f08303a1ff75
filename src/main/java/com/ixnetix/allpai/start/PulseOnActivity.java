/*
 * Launch screen that routes the user elsewhere. onCreate registers with EventBus and first tries a
 * deep link, which may open a person or video screen. If the version differs from the stored one
 * it opens the guide; otherwise it counts the launch, requests an ad and starts the countdown. The
 * ad result comes back as a GetAdEvent into onEvent, which shows the ad image, or the default
 * image when there is no ad bean. The shared autoNavigate flag is cleared by every path that has
 * already left, so the countdown's finish does not also open MainActivity.
 */
package com.ixnetix.allpai.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.config.AppConstants;
import com.ixnetix.allpai.common.util.UserPrefs;
import com.ixnetix.allpai.common.weight.CountDownTimer;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.show.VideoActivity;
import com.ixnetix.allpai.show.WebActivity;
import com.ixnetix.allpai.start.bean.GetAdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 启动页面
 * 1：请求广告地址
 * 2：启动页面加载
 */

public class PulseOnActivity extends BaseActivity {
    /**
     * The Auto navigate.
     */
    private boolean autoNavigate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulseon);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A deep link that navigates clears autoNavigate before the countdown can fire.
        handleDeepLink();
        // isNewVersion has a side effect: when the versions differ, it opens the guide and
        // finishes this activity. The ad request and the countdown run just when the versions
        // match.
        if (!isNewVersion()) {
            requestAd();
            startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to, or holding, a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(final GetAdEvent event) {
        // The default launch image serves as both the placeholder and the error image. The
        // single-argument override sets both width and height to the screen width.
        final RequestOptions options = ImageOptions.applyOptions(new RequestOptions()
                .placeholder(R.mipmap.pulseon_drawable)
                .error(R.mipmap.pulseon_drawable))
                .override(FanApplication.screenWidth);
        ImageView imageView = findViewById(R.id.pulseon_img);
        // Without an ad bean, the default image is shown and no click handler is attached.
        if (event.getAdBean() != null) {
            Glide.with(PulseOnActivity.this)
                    .load(event.getAdBean().getImgUrl())
                    .apply(options)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PulseOnActivity.this, WebActivity.class);
                    intent.putExtra("url", event.getAdBean().getAdvertUrl());
                    startActivity(intent);
                    // Clearing the flag stops the running countdown from also opening MainActivity
                    // once the web page has been started.
                    autoNavigate = false;
                    finish();
                }
            });
        } else {
            imageView.setImageResource(R.mipmap.pulseon_drawable);
        }
    }

    /**
     * 记录启动次数并请求广告
     */
    private void requestAd() {
        // The stored count is increased and saved before the request, and the new value is sent;
        // for example, a stored count of 2 becomes 3, and 3 is passed to getAdvertisements.
        int adType = UserPrefs.getTodayShownCount(this) + 1;
        UserPrefs.setTodayShownCount(this, adType);
        ApiRequests.getAdvertisements(adType);
    }

    /**
     * 版本更新时，跳转引导页面
     */

    private boolean isNewVersion() {
        String shownVersion = UserPrefs.getShownVersion(this);
        String versionName;
        // When the app's version name is empty, the shown version read through the application
        // context is used in its place, so the comparison is made against stored values.
        if (TextUtils.isEmpty(FanApplication.versionName)) {
            versionName = UserPrefs.getShownVersion(getApplicationContext());
        } else {
            versionName = FanApplication.versionName;
        }
        // Equal versions return false and the launch continues; otherwise the guide is opened and
        // true is returned.
        if (shownVersion.equals(versionName)) {
            return false;
        } else {
            openGuide();
            return true;
        }
    }

    /**
     * Handle deep link.
     */
    private void handleDeepLink() {
        // Deep links are only acted on when FanApplication.apiService is non-null.
        if (FanApplication.apiService != null) {
            Uri deepLinkData = getIntent().getData();
            if (deepLinkData != null) {
                String videoId = deepLinkData.getQueryParameter("videoId");
                String userId = deepLinkData.getQueryParameter("userId");
                // Long.valueOf throws on a non-numeric id, and the exception is swallowed, so the
                // normal launch continues. For userId=5&videoId=x, the userId extra is added, but
                // parsing "x" throws before startActivity, so no screen opens.
                try {
                    // userId takes priority: PersonActivity receives userId and, if present,
                    // videoId; a link with only videoId opens VideoActivity instead.
                    if (!TextUtils.isEmpty(userId)) {
                        Intent intent = new Intent(this, PersonActivity.class);
                        intent.putExtra("userId", Long.valueOf(userId));
                        if (!TextUtils.isEmpty(videoId)) {
                            intent.putExtra("videoId", Long.valueOf(videoId));
                        }
                        startActivity(intent);
                        autoNavigate = false;
                        finish();
                    } else if (!TextUtils.isEmpty(videoId)) {
                        Intent intent = new Intent(this, VideoActivity.class);
                        intent.putExtra("videoId", Long.valueOf(videoId));
                        startActivity(intent);
                        autoNavigate = false;
                        finish();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 启动页面自动跳转
     */
    private void startCountdown() {
        // Length and tick interval come from AppConstants. Reaching the end calls navigateToMain,
        // and a skip calls onCountdownSkipped.
        CountDownTimer countdown = new CountDownTimer(AppConstants.splashCountdownMs, AppConstants.splashTickMs);
        countdown.setTimerListener(new CountDownTimer.TimerListener() {
            @Override
            public void onFinish() {
                navigateToMain();
            }

            @Override
            public void onSkipped() {
                onCountdownSkipped();
            }

        });
        countdown.start();
    }

    /**
     * On countdown skipped.
     */
    private void onCountdownSkipped() {
    }

    /**
     * navigate to  MainActivity
     */
    private void navigateToMain() {
        // A false flag means another screen has already been opened, so the timer's finish does
        // nothing.
        if (autoNavigate) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * navigate to the guide page
     */
    private void openGuide() {
        // The launch screen finishes as the guide opens, so Back from the guide does not return
        // here.
        Intent intent = new Intent(this, GlideTransActivity.class);
        startActivity(intent);
        finish();
    }
}
