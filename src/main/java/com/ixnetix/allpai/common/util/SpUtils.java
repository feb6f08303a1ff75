/*
 * Stores and reads values in the app's private SharedPreferences, mostly in one default file. For
 * simple values, the typed put and get methods choose the type from the runtime class of the value
 * or the default. Other objects are put through Java serialization, written as an upper-case hex
 * string by bytesToHex and turned back into bytes by hexToBytes. Simple-value writes go through
 * EditorCompat, which prefers the asynchronous apply and falls back to commit.
 */
package com.ixnetix.allpai.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 1.此类用于针对常用类型数据如String、int、long、boolean和float类型的存取操作
 */
public class SpUtils {

    /**
     * Name of the preferences file that every method uses, except putValueIn when it is given a
     * name.
     */
    public static String DEFAULT_SP_NAME = "DFAULT_SP";

    public static void putValue(Context context, String key, Object value) {
        SpUtils.putValueIn(SpUtils.DEFAULT_SP_NAME, context, key, value);
    }

    /**
     * A null or empty spName falls back to the default file.
     */
    public static void putValueIn(String spName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                TextUtils.isEmpty(spName) ? DEFAULT_SP_NAME : spName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString() text, so it can only be read back as a
            // String.
            editor.putString(key, value.toString());
        }
        EditorCompat.commitEditor(editor);
    }

    /**
     * Reads only the default file, and the type read is picked by the default: passing 0 reads an
     * int, passing "" reads a String. A default of any other type, or null, gives null without
     * reading.
     */
    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SpUtils.DEFAULT_SP_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 移除指定key的value
     */
    public static void removeValue(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SpUtils.DEFAULT_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorCompat.commitEditor(editor);
    }

    /**
     * 清空SP
     */
    public static void clearAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SpUtils.DEFAULT_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.commitEditor(editor);
    }

    /**
     * 是否存在Key
     */
    public static boolean containsKey(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(SpUtils.DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return sp.contains(keyName);
    }

    /**
     * 显示所有的SP
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SpUtils.DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }


    /**
     * 保存obj
     */
    public static void putObject(Context context, String key, Object obj) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE).edit();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject needs the whole object graph to be Serializable; otherwise it throws an
            // IOException, which is logged, and nothing is saved.
            oos.writeObject(obj);
            //以十六进制字符串保存序列化后的obj
            editor.putString(key, bytesToHex(baos.toByteArray()));
            // commit writes synchronously, unlike the apply path that EditorCompat takes for
            // simple values.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }


    //byte转字符串
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuffer buf = new StringBuffer(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // The & 0xFF turns a signed byte into 0 to 255, and a single digit gets a leading
                // zero: -1 gives "FF" and 10 gives "0A".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    buf.append(0);
                }
                buf.append(hex.toUpperCase());
            }
            return buf.toString();
        }
    }

    /**
     * 从sp里获取并恢复一个obj
     */
    public static Object getObject(Context context, String key) {
        Object obj = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
            // A missing key, an empty string, or a read or class-lookup failure during
            // deserialization leaves obj null.
            if (sharedPreferences.contains(key)) {
                String string = sharedPreferences.getString(key, "");
                if (TextUtils.isEmpty(string)) {
                } else {
                    byte[] bytes = hexToBytes(string);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    obj = ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reverses bytesToHex: it accepts upper or lower case and surrounding spaces, and returns null
     * for an odd length or for any character outside 0-9 and A-F.
     */
    public static byte[] hexToBytes(String hex) {
        // 奇数个字符不能转换
        hex = hex.toUpperCase().trim();
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i++) {
            int high = hex.charAt(i);
            if (high < '0' || (high > '9' && high < 'A') || high > 'F') {
                return null;
            }
            if (high <= '9') {
                high -= '0';
            } else {
                high -= 'A';
                high += 10;
            }
            // Each pass uses two characters, and after this increment i/2 is the byte index: for
            // "0A", high is 0, low is 10 and bytes[0] becomes 10; "FF" gives 255, which is stored
            // as -1.
            i++;
            int low = hex.charAt(i);
            if (low < '0' || (low > '9' && low < 'A') || low > 'F') {
                return null;
            }
            if (low <= '9') {
                low -= '0';
            } else {
                low -= 'A';
                low += 10;
            }
            high = high * 16 + low;
            bytes[i / 2] = (byte) high;
        }
        return bytes;
    }

    /**
     * 优先使用apply()方法写入，找不到apply方法时退回到commit()。
     */
    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used; it is null if Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();//获取apply方法
        //findApplyMethod方法通过反射寻找Editor的apply方法，如果找到了直接返回该方法，如果没找到，
        //则返回null。
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }
        //commitEditor方法直接调用editor的apply方法。如果apply方法为null或调用失败，
        //则调用Editor的commit方法。
        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply queues the write to disk and returns; on success the method returns
                    // here, so commit does not also run.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached when apply is missing or its reflective call failed; commit writes
            // synchronously.
            editor.commit();
        }
    }

}
