/*
 * Holds one catalogue track as parsed from the server. setMusicUrl and setDuration are its only
 * mutators, so the URL and the playback length are the only fields that change after parsing.
 */
package com.ixnetix.allpai.takevideo.bean;

import java.io.Serializable;

/**
 * One track of the music catalogue. musicUrl is replaced by the local path once the track is
 * downloaded; duration (ms) is filled in by the player.
 */
public class MusicItemBean implements Serializable {
    private String musicId;
    private String musicName;
    private String singerName;
    private String coverUrl;
    private String musicUrl;
    /**
     * The track length as text; SVideoRecordView turns it into ms with
     * TimeFormatUtil.parseDuration to give the wave dialog its total length.
     */
    private String timeLength;
    /**
     * Public as well as behind a getter and a setter, so it can be written either way; it stays 0
     * until something sets it.
     */
    public int duration;

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
