/*
 * Hosts two tabs over one container and switches between them with a single fragment transaction.
 * A tab's fragment is added the first time the tab is shown; after that it is only shown or
 * hidden. Every startActivity(Intent) call on this activity also ends it, so the picker never
 * stays behind the screen it hands media to.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.takevideo.fragment.MediaImportFragment;
import com.ixnetix.allpai.takevideo.fragment.SingleVideoPickFragment;

/**
 * The local-media picker: one tab picks a video to trim (SingleVideoPickFragment), the other
 * photos for a slideshow (MediaImportFragment). The topic the take screen was opened for (talk_id,
 * talk_title; 0 = none) is kept here for the tabs to hand on. Once a tab hands its media on, the
 * picker ends with RESULT_OK, which ends the take screen that opened it for a result.
 */
public class UploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These two fields are public and mutable because they are read from outside the class; their
     * values come from the intent in onCreate.
     */
    public long talkId;
    public String talkTitle;

    private TextView videoTab;
    private TextView photoTab;
    private Fragment videoFragment;
    private Fragment photoFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setTitleText(getString(R.string.upload_title));
        talkId = getIntent().getLongExtra("talk_id", 0);
        talkTitle = getIntent().getStringExtra("talk_title");
        videoTab = (TextView) findViewById(R.id.upload_video_tab);
        photoTab = (TextView) findViewById(R.id.upload_photo_tab);
        videoTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        // Opens on the video tab, so the first transaction adds SingleVideoPickFragment.
        showTab(true);
    }

    @Override
    public void startActivity(Intent intent) {
        // Starts the next screen first, then sets RESULT_OK and finishes. Every hand-off through
        // this method, from either tab, therefore closes the picker and reports success to the
        // screen that opened it.
        super.startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the video tab, which means the photo tab, selects photos.
        showTab(v == videoTab);
    }

    /**
     * Each tab's fragment is added the first time it is shown and hidden, not removed, when the
     * other tab is chosen, so its selection stays.
     */
    private void showTab(boolean video) {
        videoTab.setSelected(video);
        photoTab.setSelected(!video);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the fragment for the tab being shown can still be missing. The other one was either
        // added earlier or is still null and is skipped by the checks below.
        if (video && videoFragment == null) {
            videoFragment = new SingleVideoPickFragment();
            transaction.add(R.id.upload_content, videoFragment);
        } else if (!video && photoFragment == null) {
            photoFragment = new MediaImportFragment();
            transaction.add(R.id.upload_content, photoFragment);
        }
        if (videoFragment != null) {
            if (video) transaction.show(videoFragment); else transaction.hide(videoFragment);
        }
        if (photoFragment != null) {
            if (video) transaction.hide(photoFragment); else transaction.show(photoFragment);
        }
        // commitNow applies the adds and the show/hide changes before showTab returns, rather than
        // at some later frame.
        transaction.commitNow();
    }
}
