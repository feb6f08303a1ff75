/*
 * A dialog with two seek bars, one for music volume and one for video volume, that reports each
 * change to a VolumeChangeListener together with a flag naming the bar that moved. The music bar
 * starts full at 100. The video bar shows the inverse of the value saved under curr_volume, and it
 * saves that inverted value again on every change. Both buttons only dismiss the dialog.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.SpUtils;

/**
 * 音量控制页面
 */
public class MusicVolumeDialog extends com.aliyun.demo.recorder.view.c.a_2 {

    private ImageView deleteButton;
    private Button configButton;
    private SeekBar musicVolumeBar;
    private SeekBar videoVolumeBar;

    private int musicVolume;
    private int videoVolume;

    private VolumeChangeListener volumeListener;

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only after super.onStart, so the full-screen size is applied here on
        // every start.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_volume, container);

        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        // bindViews sets the starting progress before setListeners attaches the listeners, so
        // those first values reach neither the listener nor the saved preference.
        bindViews(view);
        setListeners();
    }

    private void bindViews(View view) {
        musicVolumeBar = (SeekBar) view.findViewById(R.id.volume_music_bar);
        videoVolumeBar = (SeekBar) view.findViewById(R.id.volume_video_bar);
        deleteButton = (ImageView) view.findViewById(R.id.music_volume_delete);
        configButton = (Button) view.findViewById(R.id.music_volume_config);
        // The music bar runs 0 to 100 as a percentage and starts full, at 100, whatever the
        // stream's own number of steps.
        musicVolumeBar.setMax(100);
        musicVolumeBar.setProgress(musicVolumeBar.getMax());

        // Holds the inverted value written by the video bar listener, so it is inverted back into
        // the progress here. The default is 50.
        int volume = (int) SpUtils.getValue(getContext(), "curr_volume", 50);
        // For example, with a max of 100, a saved 30 shows as progress 70, and moving the bar to
        // 70 writes 30 back.
        videoVolumeBar.setProgress(videoVolumeBar.getMax() - volume);
    }

    public void setListeners() {
        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                musicVolume = progress;
                if (volumeListener != null) {
                    // The progress from 0 to 100 is passed on as is, with true marking the music
                    // bar.
                    volumeListener.onVolumeChanged(musicVolume, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted so that progress 0 yields the bar's maximum volume.
                videoVolume = seekBar.getMax() - progress;
                SpUtils.putValue(getContext(), "curr_volume", videoVolume);

                if (volumeListener != null) {
                    // The inverted value is reported with false, which marks the video bar.
                    volumeListener.onVolumeChanged(videoVolume, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps whatever volumes were already reported; the config button below
                // does the same.
                MusicVolumeDialog.this.dismiss();
            }
        });

        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicVolumeDialog.this.dismiss();
            }
        });
    }


    public void setVolumeListener(VolumeChangeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume, boolean isMusic);
    }
}
