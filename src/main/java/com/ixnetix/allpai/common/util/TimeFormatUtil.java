/*
 * Parses and formats the server's music lengths and time stamps. Lengths are split on ':' and
 * folded into seconds. Dates try the full pattern, then the date-only one. Every failure gives 0,
 * null or "" rather than an exception.
 */
package com.ixnetix.allpai.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {
    /**
     * A music length as the server sends it ("mm:ss", "h:mm:ss" or plain seconds) shown as "mm:ss".
     */
    public static String format(String timeLength) {
        // For example, "1:02:03" is 3723 s, shown as "62:03", because minutes are not capped at
        // 59.
        long seconds = parseDuration(timeLength) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A music length as the server sends it, in milliseconds; 0 when it cannot be read.
     */
    public static long parseDuration(String timeLength) {
        if (timeLength == null) {
            return 0;
        }
        long seconds = 0;
        try {
            // Each part multiplies what came before by 60, so "2:05" is 2*60+5 = 125 s and "90"
            // stays 90 s.
            for (String part : timeLength.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            // Any part that is not a whole number makes the whole length 0.
            return 0;
        }
        return seconds * 1000;
    }

    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            // A null text or pattern also ends here as null rather than an exception.
            return null;
        }
    }

    /**
     * A server time stamp, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
     */
    public static Date parseDate(String text) {
        Date date = parseDate(text, "yyyy-MM-dd HH:mm:ss");
        // The full pattern goes first: parse(String) ignores trailing text, so the date-only
        // pattern would accept a full stamp and drop its time.
        return date != null ? date : parseDate(text, "yyyy-MM-dd");
    }

    public static String formatDate(Date date, String pattern) {
        // A null date gives "", so the result can go straight into a view.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
