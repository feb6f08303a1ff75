/*
 * Plain event, not a BaseEvent, holding counters and flags for the video named by videoId. good
 * and attent are boxed Boolean and can be null, so unboxing what isGood or isAttent returns
 * without a null check throws NullPointerException.
 */
package com.ixnetix.allpai.show.bean;

public class UpdateUserDataEvent {

    private int commentNum;
    private Boolean good;
    private int goodNum;
    private Boolean attent;
    private int shareNum;
    private long videoId;

    public UpdateUserDataEvent(int commentNum, Boolean good, int goodNum, Boolean attent, int shareNum, long videoId) {
        this.commentNum = commentNum;
        this.good = good;
        this.goodNum = goodNum;
        this.attent = attent;
        this.shareNum = shareNum;
        this.videoId = videoId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public Boolean isGood() {
        return good;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public Boolean isAttent() {
        return attent;
    }

    public int getShareNum() {
        return shareNum;
    }

    public long getVideoId() {
        return videoId;
    }
}
