/*
 * Holds app-wide constants: storage keys, flag and type values, a token error code and the timer
 * durations in milliseconds.
 */
package com.ixnetix.allpai.common.config;

/**
 * Default configurations
 */

public class AppConstants {

    public static final String TODAY_DATE_KEY = "today_date";
    public static final String TODAY_SHOWN_COUNT_KEY = "today_showncount";
    public static final String SHOWN_VERSION_KEY = "shown_vision";
    public static final String USER_INFO_KEY = "userInfo";
    public static final int VALUE_UNSET = -1;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String FLAG_OFF = "0";
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_11 = 11;

    public static final int ERROR_CODE_TOKEN = 10003;
    public static final int NO_VALUE = -1;


    /**
     * tickMs, smsCountdownSec, splashTickMs and splashCountdownMs are not final, so other code can
     * reassign them at run time.
     */
    public static int tickMs = 1000;
    public static int smsCountdownSec = 60;
    /**
     * Computed once at class load from smsCountdownSec: 60 * 1000 = 60000. Changing
     * smsCountdownSec later does not update this value.
     */
    public static int smsCountdownMs = smsCountdownSec * 1000;
    public static int splashTickMs = 1000;
    /**
     * 5 * 1000 = 5000 ms, which is five splashTickMs intervals of 1000 ms.
     */
    public static int splashCountdownMs = 5 * 1000;
    public static final int READ_TIMEOUT_MS = 30 * 1000;
    public static final int MS_PER_SECOND = 1000;
    public static final int SPLASH_DELAY_MS = 3 * 1000;
    public static final boolean ENABLED = true;

}
