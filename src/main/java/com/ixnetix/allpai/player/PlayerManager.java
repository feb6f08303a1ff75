/*
 * Owns up to three AliVcMediaPlayer instances, one per field, behind a single lazily built
 * singleton. Every player is created on the application context, so it does not hold a reference
 * to an activity. Releasing a player stops and then destroys it, and the field is set to null
 * afterwards, so the next get call builds a new player. Only the primary and tertiary slots have a
 * reset; the secondary slot can only be released.
 */
package com.ixnetix.allpai.player;

import com.alivc.player.AliVcMediaPlayer;
import com.ixnetix.allpai.FanApplication;

/**
 * 播放器管理类
 * Keeps one player per screen kind: primary for the home feed (and the take screen's preview),
 * secondary for VideoActivity, tertiary for the search results. get* makes the slot's player on first
 * use, reset* replaces it with a fresh one, release* frees it.
 */
public class PlayerManager {
    private AliVcMediaPlayer primaryPlayer, secondaryPlayer, tertiaryPlayer;

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built then
     * and only once.
     */
    private static final class SingletonHolder {
        private static final PlayerManager instance = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        return SingletonHolder.instance;
    }

    public AliVcMediaPlayer getPrimaryPlayer() {
        if (primaryPlayer == null) primaryPlayer = new AliVcMediaPlayer(FanApplication.appContext);
        return primaryPlayer;
    }

    public AliVcMediaPlayer resetPrimaryPlayer() {
        release(primaryPlayer);
        primaryPlayer = null;
        return getPrimaryPlayer();
    }

    public AliVcMediaPlayer getSecondaryPlayer() {
        if (secondaryPlayer == null) secondaryPlayer = new AliVcMediaPlayer(FanApplication.appContext);
        return secondaryPlayer;
    }

    /**
     * After this call, the next getSecondaryPlayer returns a brand-new player rather than the
     * destroyed one.
     */
    public void releaseSecondaryPlayer() {
        release(secondaryPlayer);
        secondaryPlayer = null;
    }

    public AliVcMediaPlayer getTertiaryPlayer() {
        if (tertiaryPlayer == null) tertiaryPlayer = new AliVcMediaPlayer(FanApplication.appContext);
        return tertiaryPlayer;
    }

    public AliVcMediaPlayer resetTertiaryPlayer() {
        release(tertiaryPlayer);
        tertiaryPlayer = null;
        return getTertiaryPlayer();
    }

    public void releaseTertiaryPlayer() {
        release(tertiaryPlayer);
        tertiaryPlayer = null;
    }

    private static void release(AliVcMediaPlayer player) {
        if (player != null) {
            player.stop();
            player.destroy();
        }
    }
}
