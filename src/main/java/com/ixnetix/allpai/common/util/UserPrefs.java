/*
 * Keeps user-related values in SpUtils' default file: the version whose guide was shown, a per-day
 * shown count, and the logged-in user. The count is saved together with today's date, so it reads
 * as 0 from the next day on, without anything being cleared.
 */
package com.ixnetix.allpai.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.config.AppConstants;

public class UserPrefs {


    /**
     * The version name whose guide has been shown, kept in the default preferences file.
     */
    public static void setShownVersion(Context context, String versionName) {
        SpUtils.putValue(context, AppConstants.SHOWN_VERSION_KEY, versionName);

    }

    public static String getShownVersion(Context context) {
        return (String) SpUtils.getValue(context, AppConstants.SHOWN_VERSION_KEY, "");
    }

    public static void setTodayShownCount(Context context, int count) {
        SpUtils.putValue(context, AppConstants.TODAY_SHOWN_COUNT_KEY, count);
        String date = TimeFormatUtil.formatDate(new java.util.Date(), "20yy-MM-dd");
        SpUtils.putValue(context, AppConstants.TODAY_DATE_KEY, date);
    }

    public static int getTodayShownCount(Context context) {
        String date = (String) SpUtils.getValue(context, AppConstants.TODAY_DATE_KEY, "");

        // Both dates are built with the same pattern, so they match only on the same calendar day;
        // any other stored date gives 0.
        if (TextUtils.isEmpty(date) || !date.equals(TimeFormatUtil.formatDate(new java.util.Date(), "20yy-MM-dd")))
            return 0;

        return (int) SpUtils.getValue(context, AppConstants.TODAY_SHOWN_COUNT_KEY, 0);
    }


    public static void setUserInfo(Context context, UserBean userBean) {
        // Stored as a serialized hex string, so UserBean must be Serializable; getUserInfo returns
        // null when nothing was stored or the value could not be read.
        SpUtils.putObject(context, AppConstants.USER_INFO_KEY, userBean);

    }

    public static UserBean getUserInfo(Context context) {
        return (UserBean) SpUtils.getObject(context, AppConstants.USER_INFO_KEY);
    }


}
