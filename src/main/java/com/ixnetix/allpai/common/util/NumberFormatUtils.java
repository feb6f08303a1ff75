/*
 * Formats doubles as text with a fixed number of decimals, rounding as String.format does.
 */
package com.ixnetix.allpai.common.util;

import java.util.Locale;

public class NumberFormatUtils {

    /**
     * Uses the default locale, so the decimal separator can be a comma on some devices.
     */
    public static String formatTwoDecimals(double value) {
        return String.format("%.2f", value);
    }

    public static String formatMoney(double value) {
        return String.format("%.2f", value);
    }

    public static String formatCompact(double value) {
        // Rounds to two decimals with the US locale, so the text has a point as its separator when
        // it is read back as a number.
        return stripTrailingZeros(StringUtils.toDoubleOrZero(String.format(Locale.US, "%.2f", value)));
    }

    public static String formatOneDecimal(double value) {
        return String.format("%.1f", value);
    }

    public static String formatNoDecimal(double value) {
        return String.format("%.0f", value);
    }

    public static String stripTrailingZeros(double value) {
        // A whole value prints with no decimal part: 3.0 gives "3", while 2.5 gives "2.5".
        return value % 1 == 0 ? String.valueOf((long) value) : String.valueOf(value);
    }

}
