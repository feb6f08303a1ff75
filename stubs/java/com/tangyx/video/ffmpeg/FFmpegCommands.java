package com.tangyx.video.ffmpeg;

/**
 * Stand-in for the ffmpeg wrapper library (not served): builds the ffmpeg command lines that
 * FFmpegRun runs.
 */
public class FFmpegCommands {

    /** Copies the audio track of a video into its own file, overwriting it. */
    public static String[] extractAudio(String videoPath, String audioPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-acodec", "copy", "-vn", audioPath};
    }
}
