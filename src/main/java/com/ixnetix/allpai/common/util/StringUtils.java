/*
 * Static helpers that check, convert and format strings, keeping no state between calls. Most
 * checks start from isBlank, which treats null, whitespace-only text and the word "null" as empty.
 * The number parsers return 0 instead of throwing. parseTimestamp builds on parseDate, so a blank
 * or unparsable date gives 0.
 */
package com.ixnetix.allpai.common.util;

import android.text.Editable;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的工具类
 */
public class StringUtils {
    /**
     * Two nulls count as equal, and a null never equals a non-null string.
     */
    public static boolean isEqual(String a, String b) {
        return (a == null && b == null) || (a != null && b != null && a.equals(b));
    }

    public static boolean isBlank(String string) {
        // The word "null" in any letter case also counts as blank after trimming, so " NULL " is
        // blank.
        return (string == null) || "".equals(string.trim()) || "null".equalsIgnoreCase(string.trim());
    }

    public static int toIntOrZero(String value) {
        int result = 0;
        if (!isBlank(value)) {
            try {
                // Parses as a double and then truncates toward zero, so "3.9" gives 3 and "-2.7"
                // gives -2. Out-of-range values clamp to the int limits through the narrowing
                // cast, and any parse failure leaves 0.
                result = (int) Double.parseDouble(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static long toLongOrZero(String value) {
        long result = 0;
        if (!isBlank(value)) {
            try {
                // Long.parseLong rejects a decimal point, so "3.0" gives 0 here, while toIntOrZero
                // gives 3.
                result = Long.parseLong(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static float toFloatOrZero(String value) {
        float result = 0.0f;
        try {
            // There is no blank check, so null or unparsable input reaches the catch and returns
            // 0.
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static double toDoubleOrZero(String value) {
        double result = 0.0;
        try {
            // Null or unparsable input falls into the catch, prints its stack trace and returns 0.
            result = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //保持两位小数
    public static String formatFloat(float f) {
        String result = "0.00";
        try {
            // The "0.00" pattern always shows two decimals, so 3f gives "3.00" and 2.346f gives
            // "2.35". The decimal separator comes from the default locale.
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int toIntFromDouble(String value) {
        int result = 0;
        try {
            // Truncates like toIntOrZero but skips the blank check. Double.valueOf trims
            // surrounding whitespace, so " 5.5" gives 5.
            double d = Double.valueOf(value);
            result = new Double(d).intValue();
        } catch (Exception e) {
        }
        return result;
    }

    public static String maskPhone(String original) {
        String result = original;
        if (original != null && original.length() >= 11) {
            // Keeps the first three characters and everything from index 7 on, so "13812345678"
            // becomes "138****5678". Strings shorter than 11 characters come back unchanged.
            result = original.substring(0, 3) + "****" + original.substring(7);
        }
        return result;
    }

    public static boolean isUrl(String string) {
        return !isBlank(string)
                && string.startsWith("http")
                && string.contains(".");
    }

    public static boolean isPhoneNumber(String phone) {
        // Matches exactly 11 digits whose first digit is 1.
        Pattern pattern = Pattern.compile("^(1)\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static boolean isPasswordFormat(String password) {
        // 正则表达式规则
        // 6 to 16 characters, each a letter, a digit or one of @!#$%^&*.~. matches() requires the
        // whole string to fit.
        String regex = "[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,16}";
        return password.matches(regex);

    }

    public static boolean isJsonArray(String string) {
        // Looks only at the brackets at both ends and never parses the content, so "[]" and "[x,]"
        // both pass.
        return !isBlank(string)
                && string.startsWith("[")
                && string.endsWith("]")
                && string.length() >= 2;
    }

    public static boolean isJsonObject(String string) {
        return !isBlank(string)
                && string.startsWith("{")
                && string.endsWith("}")
                && string.length() >= 2;
    }

    public static String getPaymentLabel(String string) {
        if (isEqual("3", string)) {
        }
        return "货到付款";
    }

    public static boolean isDigits(String string) {
        // Blankness is checked on trimmed text, but the regex runs on the untrimmed string. So "
        // 12" fails, because the space is not a digit.
        return !isBlank(string) && Pattern
                .compile("[0-9]*")
                .matcher(string)
                .matches();
    }

    public static String getTextOrDefault(EditText editText, String defaultValue) {
        // The default is used only when the view or its Editable is null. An empty field returns
        // "", not defaultValue.
        String result = defaultValue;
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                String string = editable.toString();
                if (string != null) {
                    result = string;
                }
            }
        }
        return result;
    }

    public static boolean isIpAddress(String string) {
        Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public static Date parseDate(String dateString, String format) {
        // Returns null for blank input or when parsing throws ParseException. A new
        // SimpleDateFormat is built on every call, using the default locale and time zone.
        Date result = null;
        if (!isBlank(dateString)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            try {
                result = dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static long parseTimestamp(String dateString, String format) {
        // Returns epoch milliseconds, or 0 when parseDate gave null.
        long result = 0;
        Date date = parseDate(dateString, format);
        if (date != null) {
            result = date.getTime();
        }
        return result;
    }

    public static String formatDateTimeCompact(long timestamp) {
        // Builds yyyyMMddHHmmss in the device's default time zone and pads each field to two
        // digits. For example, month 3, day 5, 9:07:03 becomes "0305090703" after the year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthString = month + "";
        if (month < 10) {
            monthString = "0" + month;
        }
        int date = calendar.get(Calendar.DATE);
        String dateString = date + "";
        if (date < 10) {
            dateString = "0" + date;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourString = hour + "";
        if (hour < 10) {
            hourString = "0" + hour;
        }
        int minute = calendar.get(Calendar.MINUTE);
        String minuteString = minute + "";
        if (minute < 10) {
            minuteString = "0" + minute;
        }
        int second = calendar.get(Calendar.SECOND);
        String secondString = second + "";
        if (second < 10) {
            secondString = "0" + second;
        }
        return calendar.get(Calendar.YEAR) + monthString + dateString + hourString + minuteString + secondString;
    }

    /**
     * 密码校验
     *
     * @return 校验通过返回true，否则返回false
     */
    public static boolean isValidPassword(String password) {
        int length = password.length();
        //1. 判断同时含有数字和字母
        boolean haveDigit = false;
        boolean haveChar = false;
        // Characters that are neither digit nor letter set no flag. Character.isLetter also
        // accepts non-ASCII letters, which the regex below then rejects.
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(password.charAt(i))) {
                haveDigit = true;
            } else {
                if (Character.isLetter(password.charAt(i))) {
                    haveChar = true;
                }
            }
        }
        if (!haveDigit || !haveChar) {
            return false;
        }
        //2. 只能为8-16位数字或字母
        String regex = "^[a-zA-Z0-9]{8,16}$";
        // After both flags are set, the regex limits the string to 8–16 ASCII letters and digits.
        // So "abc12345" passes, "abcdefgh" fails the first step, and "abc1234" fails on length.
        if (password.matches(regex))
            return true;
        return false;
    }

}
