/*
 * Adds the user object to the common code and msg; getUserB returns null when the answer carries
 * no userB.
 */
package com.ixnetix.allpai.common.bean;

/**
 * The answer of login, authLogin, resetPassword and findUserInfo: the user under "userB".
 */
public class LoginRresultBean extends ResultBean {
    private UserBean userB;

    public UserBean getUserB() {
        return userB;
    }
}
