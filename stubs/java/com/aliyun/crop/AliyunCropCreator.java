package com.aliyun.crop;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the short-video SDK's crop factory (not served). Cropping is rendering, so a plain
 * stand-in: on its own thread it writes the output file from the input file, reporting progress
 * and then completion with the cropped length in ms; a cancel removes the partial output. Video
 * lengths come from the platform's MediaMetadataRetriever.
 */
public class AliyunCropCreator {

    public static AliyunICrop createCropInstance(Context context) {
        return new Crop();
    }

    private static class Crop implements AliyunICrop {
        private CropCallback callback;
        private CropParam param;
        private volatile boolean cancelled;

        @Override
        public void setCropCallback(CropCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setCropParam(CropParam param) {
            this.param = param;
        }

        @Override
        public int startCrop() {
            final CropParam job = param;
            if (job == null || job.getOutputPath() == null || job.getInputPath() == null
                    || !new File(job.getInputPath()).isFile() || job.getEndTime() <= job.getStartTime()) {
                return -100002;
            }
            cancelled = false;
            // Copies the input file byte for byte and ignores the crop rectangle, output size,
            // time range and encoder settings, unlike the SDK's cropper, which decodes the video
            // and re-encodes it to those settings; progress here is only the share of input bytes
            // copied so far.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File input = new File(job.getInputPath());
                    long total = Math.max(1, input.length());
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    try (InputStream in = new FileInputStream(input);
                         OutputStream out = new FileOutputStream(job.getOutputPath())) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            if (cancelled) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress((int) (done * 100 / total));
                        }
                    } catch (IOException e) {
                        callback.onError(-100002);
                        return;
                    }
                    if (cancelled) {
                        new File(job.getOutputPath()).delete();
                        callback.onCancelComplete();
                    } else {
                        callback.onComplete((job.getEndTime() - job.getStartTime()) / 1000);
                    }
                }
            }, "crop").start();
            return 0;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void dispose() {
            cancelled = true;
        }

        @Override
        public long getVideoDuration(String path) throws Exception {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            } finally {
                retriever.release();
            }
        }
    }
}
