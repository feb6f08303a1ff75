/*
 * Turns a string into its MD5 digest written as 32 upper-case hex digits; null or empty input
 * gives an empty string.
 */
package com.ixnetix.allpai.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    @NonNull
    public static String md5(String data) {

        String result = "";
        if (TextUtils.isEmpty(data))
            return result;

        byte[] hash = null;

        try {
            // The text is hashed as UTF-8 bytes, so the same string gives the same digest whatever
            // the device's default charset.
            byte[] bytes = data.getBytes("utf-8");
            // 获取MessageDigest类的实例,参数为加密算法
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytes);// MD5计算

            hash = md.digest();// MD5结果

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        // 将结果转成大写十六进制字符串
        result = bytesToHex(hash);

        return result;

    }


    private static String bytesToHex(byte[] bytes) {

        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {

            // %02X writes each byte as two zero-padded upper-case digits, taking negative bytes as
            // unsigned: 10 becomes "0A" and -1 becomes "FF".
            sb.append(String.format("%02X", b));

        }

        return sb.toString();

    }
}
