/*
 * Turns a password into the form sent to the server by passing it to Md5Utils.md5.
 */
package com.ixnetix.allpai.common.util;

public class PasswordUtils {
    /**
     * The form in which a password is sent to and stored by the server: its uppercase hex MD5.
     */
    public static String encrypt(String password) {
        return Md5Utils.md5(password);
    }
}
