package com.alivc.player;

/**
 * Stand-in for the Aliyun player SDK (not served): the listener and scaling types the app hands to
 * AliVcMediaPlayer.
 */
public interface MediaPlayer {

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    /** Told when the first frame of a playback is on screen. */
    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }
}
