package com.aliyun.demo.recorder.c.b;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the Aliyun recorder demo's phone-state monitor: it follows the call state through
 * TelephonyManager and tells its listener idle (a), ringing (b) or off-hook (c).
 */
public class a_2 extends PhoneStateListener {
    private final TelephonyManager telephonyManager;
    private b_2 listener;

    public a_2(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Starts listening. */
    public void a() {
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Stops listening. */
    public void b() {
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (listener == null) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            listener.a();
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            listener.b();
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            listener.c();
        }
    }

    public interface b_2 {
        /** Idle: no call. */
        void a();

        /** Ringing. */
        void b();

        /** Off-hook: in a call. */
        void c();
    }
}
