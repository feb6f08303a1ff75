/*
 * Static access to the current user, stored and read through UserPrefs with the application
 * context. A user counts as logged in only when one is stored and its user id is nonzero.
 * onLoginResult stores the event's user, or a new empty UserBean when the event or its user is
 * null.
 */
package com.ixnetix.allpai.common.util;

import android.content.Context;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.login.bean.LoginResultEvent;

public class UserSession {
    public static boolean isLoggedIn() {
        UserBean user = getUser();
        return user != null && user.getUserId() != 0;
    }

    public static void saveUser(UserBean info) {
        UserPrefs.setUserInfo(FanApplication.appContext, info);
    }

    public static UserBean getUser() {
        return UserPrefs.getUserInfo(FanApplication.appContext);
    }

    public static void onLoginResult(Context context, LoginResultEvent event) {

        if (event != null && event.getUser() != null) {
            saveUser(event.getUser());
        } else {
            saveUser(new UserBean());
        }
    }

}
