/*
 * Pairs a UserMusicBean with BaseEvent's status fields; getUserMusicBean returns null for events
 * built from only a result and message.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class MusicTypeEvent extends BaseEvent {

    private UserMusicBean userMusicBean;

    /**
     * No status is handed to BaseEvent here, so those fields keep the defaults of its no-argument
     * constructor.
     */
    public MusicTypeEvent(UserMusicBean userTypeMusicResult) {
        this.userMusicBean = userTypeMusicResult;
    }
    public MusicTypeEvent(int result, String message) {
        super(result, message);
    }

    public MusicTypeEvent(int result, int code, String message, UserMusicBean userTypeMusicResult) {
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
