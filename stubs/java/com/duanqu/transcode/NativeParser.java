package com.duanqu.transcode;

import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the short-video SDK's media parser (not served). Key 3 answers the duration in
 * microseconds and key 14 the rotation in degrees, read with the platform's
 * MediaMetadataRetriever; a file it cannot read answers "0".
 */
public class NativeParser {
    private String path;

    public void init(String path) {
        this.path = path;
    }

    public String getValue(int key) {
        int metadataKey;
        switch (key) {
            case 3:
                metadataKey = MediaMetadataRetriever.METADATA_KEY_DURATION;
                break;
            case 14:
                metadataKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
                break;
            default:
                return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(metadataKey);
            if (value == null) {
                return "0";
            }
            return key == 3 ? String.valueOf(Long.parseLong(value) * 1000) : value;
        } catch (RuntimeException e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void release() {
        path = null;
    }
}
