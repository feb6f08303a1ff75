/*
 * Shows a title and an HTML file read from the app's assets, both named by intent extras.
 * readAssetText loads the file as UTF-8 and returns an empty string if opening or reading throws.
 * onCreate parses the text with Html.fromHtml, using compact mode from API 24. Two helpers rewrite
 * link spans in a TextView: one covers URLSpans with a fixed prefix with UserInfoLinkSpan, and the
 * other builds ClickableSpans over a fixed HTML snippet.
 */
package com.ixnetix.allpai.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;

import java.io.InputStream;

public class ShowTextActivity extends BaseActivity {

    /**
     * EXTRA_TITLE carries the page title; EXTRA_FILE_NAME carries the asset path passed to
     * readAssetText.
     */
    public static final String EXTRA_TITLE = "text_title";
    public static final String EXTRA_FILE_NAME = "text_file_name";

    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activiy_show_text);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        contentView = (TextView) findViewById(R.id.show_content_tv);
        String content = readAssetText(this, getIntent().getStringExtra(EXTRA_FILE_NAME));

        // The overload with flags exists from API 24; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
        } else {
            contentView.setText(Html.fromHtml(content));
        }
    }

    //读assets目录下的文件
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        // try-with-resources closes the stream even when reading fails. Any exception leaves the
        // result empty, so the screen shows blank text.
        try (InputStream is = context.getResources().getAssets().open(fileName)) {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {

        }
        return result;
    }

    private void handleBaiduLinks(TextView textView) {

        textView.setMovementMethod(LinkMovementMethod.getInstance());


        CharSequence text = textView.getText();
        Log.e("cc", "" + (text instanceof Spannable));
        // Only spannable text can carry URLSpans. Plain text gets the movement method and nothing
        // else.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan url : urls) {

                String strUrl = url.getURL();
                Log.e("cc", strUrl);
                // Only spans whose URL starts with this prefix get a UserInfoLinkSpan, over the
                // same start, end and flags as the URLSpan.
                if (strUrl.indexOf("http://www.baidu.com") == 0) {//筛选出指定的url
                    UserInfoLinkSpan userInfoSpan = new UserInfoLinkSpan(this,strUrl);
                    style.setSpan(userInfoSpan, sp.getSpanStart(url), sp.getSpanEnd(url), sp.getSpanFlags(url));
                }

            }
            textView.setText(style);
        }
    }

    private void setupClickableLinks(TextView textView) {
        CharSequence text = Html.fromHtml("「示例公众号」可能是东半球最好的技术分享公众号。每天，每周定时推送一些有关移动开发的原创文章和教程。 不信你可以\n<a href='http://www.baidu.com'>百度一下</a> 哈哈，有意思吧！记住微信号是：sample_wechat 哦");
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        URLSpan[] urlSpans = ss.getSpans(0, text.length(), URLSpan.class);
        // Each URLSpan's range and flags are copied to a new ClickableSpan, and the URLSpan is
        // removed from the builder.
        for (URLSpan urlSpan : urlSpans) {
            int start = ss.getSpanStart(urlSpan);
            int end = ss.getSpanEnd(urlSpan);
            int flags = ss.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Log.e("cc", "ffffffffffffffff");
                }
            };
            ss.setSpan(clickableSpan, start, end, flags);
            ss.removeSpan(urlSpan);
        }
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }
}
