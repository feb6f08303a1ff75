/*
 * Shows one URL in a WebView with JavaScript turned on. The bare WebViewClient keeps link taps
 * inside this view instead of handing them to another app, and the chrome client copies each page
 * title into the title bar. Back steps through the WebView history first and only leaves the
 * screen when there is none.
 */
package com.ixnetix.allpai.show;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.home.MainActivity;

/**
 * 网页: shows the page of the "url" extra (the splash ad, the user agreement, the privacy policy),
 * following its links in place, with the page title in the title bar. Opened from the splash, it is
 * the only screen left, so closing it opens the main screen.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Blanks the title until the page reports its own.
        setTitleText("");
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // isTaskRoot is true when no other activity of this task lies below this one, so
        // MainActivity is started before this screen goes. Opened from inside the app, the screen
        // simply closes.
        if (isTaskRoot()) startActivity(new Intent(this, MainActivity.class));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super so its resources are freed together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
