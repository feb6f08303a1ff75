/*
 * Wraps an AliyunRecorder for the record screen. The setters fill in encoder settings and time
 * limits, startPreview turns the resolution and ratio modes into an output size, and the record
 * button toggles segment recording. The recorder reports through RecordCallback: onProgress drives
 * the bar, the time text and the finish button. onMaxDuration and the finish button both call
 * finish, whose onComplete hands the path, length and picked track to the CompleteListener. Music,
 * its start point and both volumes go to the recorder straight from their dialogs.
 */
package com.ixnetix.allpai.takevideo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.recorder.AliyunRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.TimeFormatUtil;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.takevideo.TakeVideoAct;
import com.ixnetix.allpai.takevideo.UploadActivity;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;
import com.ixnetix.allpai.takevideo.fragment.MusicChooseDialogFragment;
import com.ixnetix.allpai.takevideo.fragment.MusicVolumeDialog;
import com.ixnetix.allpai.takevideo.fragment.MusicWaveDialog;

import java.io.File;
import java.util.Locale;

/**
 * The record view of TakeVideoAct: records segments through the recorder between the minimum and
 * maximum times, with a background music (picked here with its start point and volume), then
 * hands the joined video on. Its gallery button opens the local-media picker instead.
 */
public class SVideoRecordView extends FrameLayout implements View.OnClickListener, AliyunRecorder.RecordCallback {
    /** Output widths by resolution mode: 360p, 480p, 540p, 720p. */
    private static final int[] OUTPUT_WIDTHS = {360, 480, 540, 720};

    /**
     * Owned by this view: created with it and destroyed in release.
     */
    private final AliyunRecorder recorder = new AliyunRecorder();
    private TakeVideoAct activity;
    private int gop;
    private int bitrate;
    private int minRecordTime;
    private int maxRecordTime;
    private int ratioMode;
    private int resolutionMode;
    private VideoQuality videoQuality;
    /** The track picked in the music dialog; null with none or with the caller's music only. */
    private MusicItemBean music;

    private ProgressBar progressBar;
    private TextView timeView;
    private Button recordButton;
    private View finishButton;
    private View musicCutButton;

    private BackClickListener backClickListener;
    private CompleteListener completeListener;

    public SVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_svideo_record, this);
        progressBar = findViewById(R.id.record_progress);
        timeView = findViewById(R.id.record_time);
        recordButton = findViewById(R.id.record_button);
        finishButton = findViewById(R.id.record_finish);
        musicCutButton = findViewById(R.id.record_music_cut);
        // Every button routes to onClick. The cut button is made visible only in showMusicChooser,
        // after a track is picked, and showMusicWave depends on that because it reads music.
        int[] buttons = {R.id.record_back, R.id.record_music, R.id.record_music_cut, R.id.record_music_volume,
                R.id.record_button, R.id.record_finish, R.id.record_gallery};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        recorder.setRecordCallback(this);
        // Puts the bar, the time text and the finish button in the zero state; at 0 ms the finish
        // button is disabled whatever the minimum.
        onProgress(0);
    }

    public void setActivity(TakeVideoAct activity) {
        this.activity = activity;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        // The recorder's limit and the progress bar's maximum share the same ms unit, so recorded
        // progress fills the bar exactly at the limit.
        recorder.setMaxDuration(maxRecordTime);
        progressBar.setMax(maxRecordTime);
    }

    public void setMinRecordTime(int minRecordTime) {
        this.minRecordTime = minRecordTime;
    }

    /** 0 = 3:4, 1 = 1:1, 2 = 9:16. */
    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    /** 0..3 = 360p, 480p, 540p, 720p. */
    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    /** The music to record with (e.g. another video's sound), from its start; null for none. */
    public void setBgMusic(String path) {
        recorder.setMusic(path, 0);
    }

    public void setRecordMute(boolean mute) {
        recorder.setMute(mute);
    }

    public void startPreview() {
        // resolutionMode indexes OUTPUT_WIDTHS directly, so it must be 0..3.
        int width = OUTPUT_WIDTHS[resolutionMode];
        // Height follows from width and the ratio mode: 540 wide gives 720 at 3:4, 540 at 1:1 and
        // 960 at 9:16. Any mode other than 0 or 1 takes the 9:16 branch.
        int height = ratioMode == 0 ? width * 4 / 3 : ratioMode == 1 ? width : width * 16 / 9;
        // The media info is set before the preview starts, so the gop, bitrate, quality and mode
        // setters must run first.
        recorder.setMediaInfo(width, height, gop, bitrate, videoQuality);
        recorder.startPreview();
    }

    public void stopPreview() {
        recorder.stopPreview();
        // Refreshes the button label from the recorder's state once the preview has stopped.
        updateRecordButton();
    }

    public void release() {
        recorder.destroy();
    }

    /**
     * Ends a recording in progress without handing it on: the video was made another way (the
     * gallery).
     */
    public void finishRecording() {
        recorder.stopRecording();
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_back:
                // backClickListener, like completeListener, is called without a null check, so
                // both must be set.
                backClickListener.onClick();
                break;
            case R.id.record_button:
                if (recorder.isRecording()) {
                    recorder.stopRecording();
                } else {
                    recorder.startRecording();
                }
                // Updated after the toggle, so the label offers the next action.
                updateRecordButton();
                break;
            case R.id.record_finish:
                finish();
                break;
            case R.id.record_gallery:
                Intent intent = new Intent(activity, UploadActivity.class);
                // Topic extras go to the picker only when talkId is non-zero.
                if (activity.talkId != 0) {
                    intent.putExtra("talk_id", activity.talkId);
                    intent.putExtra("talk_title", activity.talkTitle);
                }
                // Started for a result on the activity, so the picker's answer comes back to
                // TakeVideoAct under REQUEST_CODE.
                activity.startActivityForResult(intent, TakeVideoAct.REQUEST_CODE);
                break;
            case R.id.record_music:
                showMusicChooser();
                break;
            case R.id.record_music_cut:
                showMusicWave();
                break;
            case R.id.record_music_volume:
                showMusicVolume();
                break;
        }
    }

    private void updateRecordButton() {
        recordButton.setText(recorder.isRecording() ? R.string.record_pause : R.string.record_start);
    }

    private void finish() {
        // Each output is named with the current ms time, so finishing again does not overwrite the
        // previous video.
        recorder.setOutputPath(StorageUtils.getFilesDirectory(getContext()) + File.separator + "fvidoe"
                + File.separator + "record_" + System.currentTimeMillis() + ".mp4");
        recorder.finishRecording();
    }

    private void showMusicChooser() {
        MusicChooseDialogFragment dialog = new MusicChooseDialogFragment();
        // The chooser gets the longest recording time.
        dialog.setDuration(maxRecordTime);
        dialog.setCallback(new MusicChooseDialogFragment.MusicSelectListener() {
            @Override
            public void onMusicSelected(MusicItemBean item, long musicInPoint) {
                // music is kept for the cut dialog and for onComplete; the recorder gets the track
                // together with its in-point.
                music = item;
                recorder.setMusic(item.getMusicUrl(), musicInPoint);
                musicCutButton.setVisibility(VISIBLE);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "music");
    }

    /**
     * One screen of the wave shows the longest recording; where it is scrolled to is the music's
     * start point.
     */
    private void showMusicWave() {
        MusicWaveDialog dialog = new MusicWaveDialog();
        Bundle args = new Bundle();
        args.putLong(MusicWaveDialog.START_TIME, maxRecordTime);
        // The track length is parsed from its text field, so music must be set before this runs.
        args.putLong(MusicWaveDialog.TOTAL_DURATION, TimeFormatUtil.parseDuration(music.getTimeLength()));
        dialog.setArguments(args);
        dialog.setSeekListener(new com.aliyun.demo.recorder.b_2.b_3() {
            @Override
            public void a(long position) {
                // Each seek gives the recorder the same track again with the new start position.
                recorder.setMusic(music.getMusicUrl(), position);
            }

            @Override
            public void a(String label) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "musicwave");
    }

    private void showMusicVolume() {
        MusicVolumeDialog dialog = new MusicVolumeDialog();
        dialog.setVolumeListener(new MusicVolumeDialog.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume, boolean isMusic) {
                // One dialog handles both volumes; isMusic chooses between the music's volume and
                // the recorder's own.
                if (isMusic) {
                    recorder.setMusicVolume(volume);
                } else {
                    recorder.setVolume(volume);
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "musicvolume");
    }

    @Override
    public void onProgress(long duration) {
        progressBar.setProgress((int) duration);
        // Shown in seconds with one decimal, so 12345 ms reads 12.3s; Locale.US keeps the dot as
        // the separator. The finish button below stays disabled at 0 ms even when the minimum is
        // 0.
        timeView.setText(String.format(Locale.US, "%.1fs", duration / 1000f));
        // Finishing is open once the minimum time is recorded.
        finishButton.setEnabled(duration > 0 && duration >= minRecordTime);
    }

    @Override
    public void onMaxDuration() {
        // Reaching the maximum finishes the video the same way the finish button does, with the
        // label refreshed first.
        updateRecordButton();
        finish();
    }

    @Override
    public void onComplete(String outputPath, long duration) {
        // The view returns to zero before the listener runs; music is null when no track was
        // picked here.
        onProgress(0);
        completeListener.onComplete(outputPath, (int) duration, music);
    }

    @Override
    public void onError(Throwable error) {
        // Errors only show as a toast; the recording state is left unchanged.
        ToastUtils.showToast(getContext(), error.toString());
    }

    public interface BackClickListener {
        void onClick();
    }

    public interface CompleteListener {
        void onComplete(String outputPath, int duration, MusicItemBean music);
    }
}
