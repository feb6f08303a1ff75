/*
 * Event carrying a UserMusicBean alongside BaseEvent's result, code and message; the bean stays
 * null when the result-and-message constructor is used.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class MusicItemEvent extends BaseEvent {

    private UserMusicBean userMusicBean;

    /**
     * Passes nothing to BaseEvent, so its result, code and message keep whatever its no-argument
     * constructor sets.
     */
    public MusicItemEvent(UserMusicBean userTypeMusicResult) {
        this.userMusicBean = userTypeMusicResult;
    }
    public MusicItemEvent(int result, String message) {
        super(result, message);
    }

    public MusicItemEvent(int result, int code, String message, UserMusicBean userTypeMusicResult) {
        super(result, code, message);
        this.userMusicBean = userTypeMusicResult;
    }

    public UserMusicBean getUserMusicBean() {
        return userMusicBean;
    }

    public void setUserMusicBean(UserMusicBean userMusicBean) {
        this.userMusicBean = userMusicBean;
    }
}
