/*
 * A dialog that shows a music waveform inside a horizontal scroller, where the scrolled offset
 * picks a start time within the track. The start time and total duration come from the arguments
 * bundle, or later from setTimes, which pushes them to the wave view on the UI thread. The
 * scroller's position callback records the x offset, and the no-argument callback converts it to a
 * time that it passes to the listener given to setSeekListener.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.aliyun.demo.recorder.b_2.b_3;
import com.aliyun.svideo.base.widget.MusicHorizontalScrollView;
import com.aliyun.svideo.base.widget.MusicWaveView;
import com.ixnetix.allpai.R;

public class MusicWaveDialog extends com.aliyun.demo.recorder.view.c.a_2 {

    public static final String START_TIME = "start_time";
    public static final String TOTAL_DURATION = "total_duration";

    /**
     * Used only when no arguments bundle is given; with a bundle, a missing key reads as 0.
     */
    private long startTime = 10000L;
    private long totalDuration;

    public MusicHorizontalScrollView scrollView;
    public MusicWaveView waveView;

    private int scrollX;
    private b_3 seekListener;

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_wave, container);

        Bundle bundle = getArguments();
        if (bundle != null) {
            startTime = bundle.getLong(START_TIME);
            totalDuration = bundle.getLong(TOTAL_DURATION);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        scrollView = (MusicHorizontalScrollView) view.findViewById(R.id.aliyun_scroll_bar);
        waveView = (MusicWaveView) view.findViewById(R.id.aliyun_wave_view);
        scrollView.setScrollViewListener(new MusicHorizontalScrollView.a_2() {
            @Override
            public void a(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Keeps the latest offset for the no-argument callback below.
                scrollX = x;
            }

            @Override
            public void a() {
                // 按滚动位置换算出音乐的起始时间
                seekListener.a((int) ((float) scrollX / waveView.getMusicLayoutWidth() * totalDuration));
            }
        });

        view.findViewById(R.id.music_wave_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicWaveDialog.this.dismiss();
            }
        });

        // Called only after waveView has been found, because setTimes writes to it.
        setTimes(startTime, totalDuration);
    }

    public void setTimes(long startTime, long totalDuration) {
        this.startTime = startTime;
        this.totalDuration = totalDuration;
        // Posting to the UI thread lets callers on other threads update the view, but the fragment
        // must be attached because getActivity is used. The times are narrowed to int.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waveView.setDisplayTime((int) MusicWaveDialog.this.startTime);
                waveView.setTotalTime((int) MusicWaveDialog.this.totalDuration);
                waveView.a();
            }
        });
    }

    public void setSeekListener(b_3 listener) {
        this.seekListener = listener;
    }
}
