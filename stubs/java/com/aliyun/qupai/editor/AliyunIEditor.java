package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.editor.EffectType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

/**
 * Stand-in for the short-video SDK's editor (not served). Times are in microseconds, volumes and
 * weights 0-100.
 */
public interface AliyunIEditor {
    AliyunPasterManager createPasterManager();

    /** 0 when the project could be opened. */
    int init(SurfaceView surfaceView, Context context);

    void setDisplayMode(VideoDisplayMode mode);

    void setVolume(int volume);

    void setFillBackgroundColor(int color);

    void setAnimationRestoredListener(OnAnimationFilterRestored listener);

    long getCurrentStreamPosition();

    long getStreamDuration();

    long getCurrentPlayPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getRotation();

    void play();

    void pause();

    void resume();

    void seek(long time);

    boolean isPlaying();

    void resetEffect(EffectType type);

    int applyMusic(EffectBean music);

    void removeMusic(EffectBean music);

    void applyMusicMixWeight(int id, int weight);

    int getMusicLastApplyId();

    /** Writes the applied music and volumes into the project file. */
    void saveEffectToLocal();

    void onDestroy();
}
