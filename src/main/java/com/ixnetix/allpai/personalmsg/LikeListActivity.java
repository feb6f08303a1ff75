/*
 * Shows the liked-items screen, where only the video tab is in use: the music label is hidden and
 * LikeVideoFragment fills the video container. initViews registers the activity as the click
 * listener of the back view, which finishes it.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.FragmentUtils;
import com.ixnetix.allpai.personalmsg.fragment.LikeVideoFragment;

/**
 * 喜欢列表
 */

public class LikeListActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private TextView videoText; //视频标签
    private TextView musicText; //音乐标签
    private RelativeLayout musicLayout;
    private RelativeLayout videoLayout;

    /**
     * Fragment shown in like_video_view; it is taken from the fragment manager when it already
     * exists and created otherwise.
     */
    private LikeVideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        initViews();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.title_back);
        videoText = (TextView) findViewById(R.id.like_video_tv);
        musicText = (TextView) findViewById(R.id.like_music_tv);
        videoLayout = (RelativeLayout) findViewById(R.id.like_video_view);
        musicLayout = (RelativeLayout) findViewById(R.id.like_music_view);

        backLayout.setOnClickListener(this);
        // Music is hidden from the start, so the video tab is the only one shown.
        musicText.setVisibility(View.GONE);
        // The video label starts at 18sp; the like_video_tv case in onClick raises it to 20sp.
        videoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A fragment restored from saved state is taken over, and the null check keeps a second
        // fragment from being added.
        videoFragment = (LikeVideoFragment) getSupportFragmentManager().findFragmentById(R.id.like_video_view);
        if (videoFragment == null) {
            videoFragment = LikeVideoFragment.newInstance();
            FragmentUtils.addFragment(this, R.id.like_video_view, videoFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, and an id without a case is ignored.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.like_video_tv:    //隐藏音乐标签并放大视频标签
                musicText.setVisibility(View.GONE);
                videoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                break;
        }
    }
}
