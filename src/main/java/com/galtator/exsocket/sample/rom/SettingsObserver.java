package com.galtator.exsocket.sample.rom;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.utils.LogUtils;

/**
 * Watches two Settings.Global keys and forwards each change to one listener. Call register and
 * unregister in pairs.
 */
public class SettingsObserver {

  private SettingsListener listener;

  private Context context;

  private final ContentObserver screenCaptureObserver =
      new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
          String path =
              Settings.Global.getString(context.getContentResolver(), "screen_capture");
          if (Flags.enabled) {
            LogUtils.logError("exvmosR", "mScreenCaptureObserver onChange() path " + path);
          }
          if (listener != null) {
            listener.onSettingChanged("screen_capture", path);
          }
        }
      };

  private final ContentObserver backKeyObserver =
      new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
          // Defaults to 1 when the key is unset or cannot be parsed.
          int value = Settings.Global.getInt(context.getContentResolver(), "back_key_event", 1);
          if (Flags.enabled) {
            LogUtils.logError("exvmosR", "mBackKeyObserver onChange() value " + value);
          }
          if (listener != null) {
            listener.onSettingChanged("back_key_event", value);
          }
        }
      };

  public SettingsObserver(Context context) {
    this.context = context;
  }

  public void register() {
    context.getContentResolver().registerContentObserver(
            Settings.Global.getUriFor("screen_capture"),true,screenCaptureObserver);
    context.getContentResolver().registerContentObserver(
            Settings.Global.getUriFor("back_key_event"),true,backKeyObserver);
  }

  public void unregister(){
    context.getContentResolver().unregisterContentObserver(screenCaptureObserver);
    context.getContentResolver().unregisterContentObserver(backKeyObserver);
  }

  public interface SettingsListener {
    /**
     * The value is a String for screen_capture and may be null; for back_key_event it is a boxed
     * Integer.
     */
    void onSettingChanged(String key, Object value);
  }

  public void setListener(SettingsListener listener) {
    this.listener = listener;
  }

}
