/*
 * A single shared Handler runs two repeating ticks, a fast one every 30 ms and a slow one every
 * 1000 ms. Each message dispatches to the registered TickListeners and then re-posts itself.
 * Listeners are held through weak references: collected ones are pruned during dispatch, and ones
 * reporting inactive are skipped. stop() ends both loops and clears the singleton, so the next
 * getInstance() builds a new handler with an empty listener list.
 */
package com.ixnetix.allpai.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TickHandler extends Handler {
    public static final int MSG_FAST_TICK = 8888;
    public static final int MSG_SLOW_TICK = 8889;

    private final long fastInterval = 30;
    private final long slowInterval = 1000;
    private boolean stopped;

    private ArrayList<WeakReference<TickListener>> listeners;

    private static TickHandler instance;

    private TickHandler() {

        stopped = false;

        listeners = new ArrayList<>();

        // Starts both loops; every later tick is scheduled from handleMessage.
        this.sendEmptyMessageDelayed(MSG_FAST_TICK, fastInterval);
        dispatchTick(MSG_SLOW_TICK);
        this.sendEmptyMessageDelayed(MSG_SLOW_TICK, slowInterval);
    }

    public static TickHandler getInstance() {
        // Created on first use. Because stop() sets instance to null, a later call starts a fresh
        // handler.
        if (instance == null) {
            instance = new TickHandler();
        }
        return instance;
    }

    public void addListener(TickListener listener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly or it is
        // dropped. Adding the same listener twice is not checked and makes it tick twice.
        listeners.add(new WeakReference<TickListener>(listener));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Catches a message already being handled when stop() ran, so the loop does not re-post
        // itself.
        if (stopped) {
            return;
        }

        switch (msg.what) {
            case MSG_FAST_TICK:
                dispatchTick(MSG_FAST_TICK);
                this.sendEmptyMessageDelayed(MSG_FAST_TICK, fastInterval);
                break;

            case MSG_SLOW_TICK:
                dispatchTick(MSG_SLOW_TICK);
                this.sendEmptyMessageDelayed(MSG_SLOW_TICK, slowInterval);
                break;
        }
    }

    private void dispatchTick(int what) {
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                WeakReference<TickListener> listenerWeakReference = listeners.get(i);
                if (listenerWeakReference == null) {
                    // Removing an entry shifts later entries left, so size and i step back to
                    // revisit the same index.
                    listeners.remove(listenerWeakReference);
                    size--;
                    i--;
                } else {
                    TickListener tickListener = listenerWeakReference.get();
                    if (tickListener == null) {
                        listeners.remove(listenerWeakReference);
                        size--;
                        i--;
                    } else if (tickListener.isActive()) {
                        tickListener.onTick(what);
                    }
                }
            }
        }
    }

    /**
     * Once stopped, this object never ticks again, even if listeners are added later.
     */
    public void stop() {
        stopped = true;

        if (instance != null) {
            instance.removeMessages(MSG_FAST_TICK);
            instance.removeMessages(MSG_SLOW_TICK);
            instance = null;
        }
    }
}
