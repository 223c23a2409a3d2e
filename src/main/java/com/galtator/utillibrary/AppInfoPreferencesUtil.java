/*
 * Keeps key-value settings as a map stored in one file, through a lazily created shared instance.
 * init must be given the file before any save, remove or get call. Each call reads the whole map
 * from that file with GsonUtil, and writes put the whole map back. The calls hold the instance's
 * monitor, so read-modify-write sequences from different threads don't interleave.
 */
package com.galtator.utillibrary;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.Map;

/**
 * SharedPreference 读写工具
 *
 */
public class AppInfoPreferencesUtil {
  private String TAG = AppInfoPreferencesUtil.class.getSimpleName();
  private static volatile AppInfoPreferencesUtil instance;
  private File conf;
  private SharedPreferences preferences = null;
  private SharedPreferences.Editor editor = null;

  private AppInfoPreferencesUtil() {
  }

  /**
   * Returns the one shared instance, creating it on the first call. The outer null check skips
   * locking once it exists, and the inner check stops two racing threads from both creating it.
   */
  public static AppInfoPreferencesUtil get() {
    if (instance == null) {
      synchronized (AppInfoPreferencesUtil.class) {
        if (instance == null) {
          instance = new AppInfoPreferencesUtil();
        }
      }
    }
    return instance;
  }

  public void init(File spFile) {
    this.conf = spFile;
  }

  public void saveParam(String key, Object obj) {
    synchronized (this) {
      Map map = GsonUtil.toMap(conf);
      map.put(key, obj);
      GsonUtil.objToFile(conf, map);
    }
  }

  public void removeParam(String key) {
    synchronized (this) {
      Map map = GsonUtil.toMap(conf);
      map.remove(key);
      GsonUtil.objToFile(conf, map);
    }
  }

  /**
   * A missing key returns defaultObject unchanged. Otherwise the class of defaultObject picks the
   * conversion, so it must be non-null. For Integer, Long or Float defaults the stored value must
   * be a Double: a stored 3.7 gives 3 for Integer (truncated) and 3.7f for Float. Any other
   * default type gets the stored value as is.
   */
  public <T> T getParam(String key, T defaultObject) {
    synchronized (this) {
      Map map = GsonUtil.toMap(conf);
      Object obg = map.get(key);
      if (obg == null) { //如果是null那么使用默认值
        return defaultObject;
      } else {
        T t;
        Log.i(TAG, "key = " + key + " getParam: obg " + obg + " defaultObject " + defaultObject.getClass().getName());
        String simpleName = defaultObject.getClass().getSimpleName();
        if (simpleName.equals(Integer.class.getSimpleName())) {
          t = (T) ((Integer) (int) (double) (obg));
        } else if (simpleName.equals(Float.class.getSimpleName())) {
          t = (T) ((Float) (float) (double) (obg));
        } else if (simpleName.equals(Long.class.getSimpleName())) {
          t = (T) ((Long) (long) (double) (obg));
        } else {
          t = (T) map.get(key);
        }
        return t;
      }
    }
  }

  /**
   * Base64-decodes the string stored under key and deserializes it with Java serialization; any
   * failure is logged and null is returned.
   */
  public Object getObject(String key) {
    try {
      byte[] base64 = Base64.decode(preferences.getString(key, "").getBytes(), Base64.DEFAULT);
      ByteArrayInputStream bais = new ByteArrayInputStream(base64);
      return new ObjectInputStream(bais).readObject();
    } catch (Exception e) {
      Log.e(getClass().getSimpleName(), "Get object is error");
    }
    return null;
  }


}
