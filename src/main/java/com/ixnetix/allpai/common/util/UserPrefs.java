package com.ixnetix.allpai.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixnetix.allpai.common.bean.UserBean;

public class UserPrefs {


    /**
     * The whole list is stored as one string in the default preferences file.
     */
    public static void setShownVision(Context ct, String visionList) {
        SpUtils.putValue(ct, "shown_vision", visionList);

    }

    public static String getShownVision(Context ct) {
        String visionList = (String) SpUtils.getValue(ct, "shown_vision", "");
        return visionList;
    }

    /**
     * The count is stored with today's date so that getTodayShownCount can detect a new day.
     */
    public static void setTodayShownCount(Context ct, int count) {
        SpUtils.putValue(ct, "today_showncount", Integer.valueOf(count));
        String date = TimeFormatUtil.formatDate(new java.util.Date(), "20yy-MM-dd");
        SpUtils.putValue(ct, "today_date", date);
    }

    public static int getTodayShownCount(Context ct) {
        String date = (String) SpUtils.getValue(ct, "today_date", "");

        // A missing date, or any date other than today, reads as 0. The counter therefore resets
        // each day without an explicit reset. Both methods must use the same date pattern, or the
        // stored date never matches.
        if (TextUtils.isEmpty(date) || !date.equals(TimeFormatUtil.formatDate(new java.util.Date(), "20yy-MM-dd")))
            return 0;

        int count = (int) SpUtils.getValue(ct, "today_showncount", Integer.valueOf(0));
        return count;
    }


    /**
     * The bean is Java-serialized. If it cannot be serialized, nothing is saved and getUserInfo
     * returns null.
     */
    public static void setUserInfo(Context ct, UserBean userBean) {
        SpUtils.putObject(ct, "userInfo", userBean);

    }

    public static UserBean getUserInfo(Context ct) {
        UserBean userBean = (UserBean) SpUtils.getObject(ct, "userInfo");
        return userBean;
    }


}
