package com.tangyx.video.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the ffmpeg wrapper library (not served). An engine: it has no codecs, so it writes
 * the command's output file (the last argument) from its input file (the argument after "-i") as
 * is, on a thread of its own, and tells the listener on the main thread: onStart, then onEnd with
 * 0, or 1 when the input cannot be read or the output cannot be written.
 */
public class FFmpegRun {

    public interface FFmpegRunListener {
        void onStart();

        void onEnd(int returnCode);
    }

    public static void execute(final String[] command, final FFmpegRunListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = copy(command);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEnd(code);
                    }
                });
            }
        }, "FFmpegRun").start();
    }

    private static int copy(String[] command) {
        String input = null;
        for (int i = 0; i + 1 < command.length; i++) {
            if ("-i".equals(command[i])) input = command[i + 1];
        }
        File out = new File(command[command.length - 1]);
        if (input == null || !new File(input).isFile()) return 1;
        // Bytes are copied whole, so options such as -vn and -acodec copy have no effect: an
        // extract-audio command leaves the full video, picture included, at the audio path, where
        // ffmpeg would write only the audio track.
        try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            return 0;
        } catch (IOException e) {
            out.delete();
            return 1;
        }
    }
}
