package com.aliyun.qupai.editor;

/** Stand-in for the short-video SDK's paster manager (not served): it keeps the display size. */
public class AliyunPasterManager {
    private int displayWidth;
    private int displayHeight;

    /**
     * This stub only stores the size, while the SDK manager also creates and places pasters.
     */
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }
}
