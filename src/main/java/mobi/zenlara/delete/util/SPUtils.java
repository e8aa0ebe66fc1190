/*
 * Reads and writes typed values in one app-private SharedPreferences file. Every getter returns
 * its default for a null context or an empty key. It also returns the default when reading throws,
 * as SharedPreferences does when a key holds a different type, and it first removes that key.
 * Every setter returns false for bad arguments and otherwise commits synchronously, reporting
 * whether the commit succeeded. When a write throws, the setter removes the key and calls itself
 * again. getSharedPreferences and getEditor are the shared paths that all the other methods go
 * through.
 */
package mobi.zenlara.delete.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharepreferenceUtil工具类
 */
public class SPUtils {

    /**
     * Every method reads and writes this single preferences file, so keys from all callers share
     * one namespace.
     */
    private static final String FILE_NAME = "SETTING_INFO";


    /**
     * 获取boolean类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defaultValue;
        }
        try {
            // The context was checked above, so getSharedPreferences cannot return null here.
            return getSharedPreferences(context)
                    .getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the key means the next read of a mismatched key returns the default without
            // throwing.
            remove(context, key);
            return defaultValue;
        }
    }
    /**
     * 获取Editor对象
     *
     * @param context
     * @return
     */
    public static Editor getEditor(Context context) {
        // Returns null for a null context. The put and remove methods check the context first, so
        // the editor they use is non-null.
        if (context == null) {
            return null;
        }
        return getSharedPreferences(context).edit();
    }
    
    /**
     * 获取float类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static float getFloat(Context context, String key,
                                 float defaultValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defaultValue;
        }
        try {
            return getSharedPreferences(context).getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return defaultValue;
        }
    }
    
    /**
     * 获取int类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defaultValue;
        }
        try {
            return getSharedPreferences(context).getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return defaultValue;
        }
    }
    
    /**
     * 获取Long类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defaultValue;
        }
        try {
            return getSharedPreferences(context).getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return defaultValue;
        }
    }
    
    /**
     * 获取SharedPreferences对象
     *
     * @param context
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // MODE_PRIVATE makes the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 获取String类型的值
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String key,
                                   String defaultValue) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return defaultValue;
        }
        try {
            return getSharedPreferences(context).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return defaultValue;
        }
    }
    /**
     * 设置boolean类型的值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }
        try {
            Editor editor = getEditor(context);
            editor.putBoolean(key, value);
            // commit() writes synchronously and reports success, unlike apply().
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            // After the conflicting entry is removed, the call repeats with the same arguments to
            // store the value in the cleared key.
            return putBoolean(context, key, value);
        }
    }

    /**
     * 设置float类型的值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putFloat(Context context, String key, float value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }
        try {
            Editor editor = getEditor(context);
            editor.putFloat(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putFloat(context, key, value);
        }
    }

    /**
     * 设置int类型的值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putInt(Context context, String key, int value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;

        }
        try {
            Editor editor = getEditor(context);
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putInt(context, key, value);

        }
    }

    /**
     * 设置Long类型的值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;
        }
        try {
            Editor editor = getEditor(context);
            editor.putLong(key, value);
            return editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putLong(context, key, value);

        }
    }

    /**
     * 设置String类型的值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static Boolean putString(Context context, String key, String value) {
        // Returns a boxed Boolean, unlike the other setters. Both false and the commit result are
        // autoboxed.
        if (context == null || TextUtils.isEmptyString(key)) {
            return false;

        }
        try {
            Editor editor = getEditor(context);
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putString(context, key, value);

        }
    }
    
    /**
     * 移除
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean remove(Context context, String key) {
        // The fully qualified name is needed because the TextUtils class in this package shadows
        // Android's class.
        if (context == null || android.text.TextUtils.isEmpty(key)) {
            return false;
        }
        Editor editor = getEditor(context);
        editor.remove(key);
        return editor.commit();

    }
}
