/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection. Every method looks up the class and method again on each call, logs
 * any caught reflection failure through LogUtil and then returns a fallback instead of throwing.
 */
package com.galtator.core.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {

    /**
     * Returns the empty string both when the property is unset and when reflection fails, so a
     * caller cannot tell the two cases apart.
     */
    public static String get(String key) {
        String val = "";
        try {
            // Only the listed checked exceptions and IllegalArgumentException are caught; any
            // other runtime exception from the reflection calls reaches the caller.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            method.setAccessible(true);
            // The target method is static, so invoke gets a null receiver; the cast holds because
            // that method returns a String.
            val = (String) method.invoke(null, key);
        } catch (ClassNotFoundException e) {
            LogUtil.e("get error() " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalAccessException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("get error() " + e);
        } catch (InvocationTargetException e) {
            LogUtil.e("get error() " + e);
        }
        return val;
    }


    /**
     * If reflection fails, the result is the empty string rather than defaultValue; defaultValue
     * takes effect only when the underlying call runs.
     */
    public static String get(String key, String defaultValue) {
        String val = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class, String.class);
            method.setAccessible(true);
            val = (String) method.invoke(null, key, defaultValue);
        } catch (ClassNotFoundException e) {
            LogUtil.e("get error() " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalAccessException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("get error() " + e);
        } catch (InvocationTargetException e) {
            LogUtil.e("get error() " + e);
        }
        return val;
    }

    /**
     * Starts from defaultValue, so every failure path returns it; a successful call yields an
     * Integer that the cast unboxes.
     */
    public static int getInt(String key, int defaultValue) {
        int val = defaultValue;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            method.setAccessible(true);
            val = (int) method.invoke(null, key, defaultValue);
        } catch (ClassNotFoundException e) {
            LogUtil.e("get error() " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalAccessException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("get error() " + e);
        } catch (InvocationTargetException e) {
            LogUtil.e("get error() " + e);
        }
        return val;
    }

    /**
     * Follows the same pattern as getInt; the boxed Long returned by invoke is unboxed by the
     * cast.
     */
    public static long getLong(String key, long defaultValue) {
        long val = defaultValue;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getLong", String.class, long.class);
            method.setAccessible(true);
            val = (long) method.invoke(null, key, defaultValue);
        } catch (ClassNotFoundException e) {
            LogUtil.e("get error() " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalAccessException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("get error() " + e);
        } catch (InvocationTargetException e) {
            LogUtil.e("get error() " + e);
        }
        return val;
    }

    /**
     * Falls back to defaultValue on any caught reflection failure, and a successful call applies
     * the same default itself for unset keys.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean val = defaultValue;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getBoolean", String.class, boolean.class);
            method.setAccessible(true);
            val = (boolean) method.invoke(null, key, defaultValue);
        } catch (ClassNotFoundException e) {
            LogUtil.e("get error() " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalAccessException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("get error() " + e);
        } catch (InvocationTargetException e) {
            LogUtil.e("get error() " + e);
        }
        return val;
    }

    /**
     * Returns true only when invoke completes without an exception; an exception thrown inside the
     * property call arrives wrapped as InvocationTargetException and yields false.
     */
    public static boolean set(String key, String value) {
        boolean val = false;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("set", String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, key, value);
            val = true;
        } catch (ClassNotFoundException e) {
            LogUtil.e("get error() " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalAccessException e) {
            LogUtil.e("get error() " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("get error() " + e);
        } catch (InvocationTargetException e) {
            LogUtil.e("get error() " + e);
        }
        return val;
    }
}
