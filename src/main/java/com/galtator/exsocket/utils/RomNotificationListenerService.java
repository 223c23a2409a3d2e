package com.galtator.exsocket.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.RomNotification;
import com.galtator.exsocket.rom.RomServiceConnector;
import com.galtator.exsocket.sample.rom.RomHelper;

import java.lang.reflect.Method;

/**
 * Forwards posted notifications as JSON through RomServiceConnector and keeps each notification's
 * content intent so it can be fired later by key.
 */
public class RomNotificationListenerService extends NotificationListenerService {

	/**
	 * Keyed by notification key. Entries are dropped when the notification is removed.
	 */
	private ArrayMap<String,PendingIntent> contentIntents = new ArrayMap<String,PendingIntent>();
	/**
	 * Keys are the notification key followed by text and title. Values hold the posting package
	 * and are never read here.
	 */
	private ArrayMap<String,String> postedKeys = new ArrayMap<String,String>();
	/**
	 * Disabling and then re-enabling the component makes the system rebind the listener.
	 * DONT_KILL_APP keeps the process alive meanwhile.
	 */
	public static void restartService(Context context) {
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(context, RomNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(context, RomNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
	public static void disableService(Context context) {
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(context, RomNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
	
	/**
	 * Returns true if any enabled listener belongs to this package, whatever its class.
	 */
	public static boolean isListenerEnabled(Context context) {
		String pkgName = context.getPackageName();
		final String flat = Settings.Secure.getString(context.getContentResolver(), 		
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			// The setting holds flattened component names joined by ':'. Entries that fail to
			// parse are skipped.
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Appends pkgName/clsName to the enabled listener list unless that text already appears in it.
	 * Writing a secure setting needs system-level permission.
	 */
	public static void grantListenerAccess(Context ctx,String pkgName,String clsName){
	
		ContentResolver contentResolver = ctx.getContentResolver();
		String str = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
		
		if(Flags.enabled){
			LogUtils.logDebug("exvmosR", "befor grand permission str = " + str);
		}
		
		StringBuilder whiteListStr = new StringBuilder(pkgName).append("/").append(clsName);
		if(str == null){
			str = new String("");
		}
		
		if(str!= null && !str.contains(whiteListStr.toString())){
			// The ':' separator is left out when the list is empty, so the first entry has no
			// leading colon.
			String mNotificationString = new StringBuilder(str).append(str.equals("")?"":":").append(whiteListStr.toString()).toString();
			Settings.Secure.putString(contentResolver, "enabled_notification_listeners", mNotificationString);
		}
		if(Flags.enabled){
			LogUtils.logDebug("exvmosR", "after grand permission str = " + Settings.Secure.getString(contentResolver, "enabled_notification_listeners"));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(Flags.enabled){
			LogUtils.logError("exvmosR", " RomNotificationListenerService onCreate");
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(Flags.enabled){
			LogUtils.logError("exvmosR", " RomNotificationListenerService onStartCommand "+intent);
		}
		if(intent!=null && "com.galtator.exsocket.engine.ACTION_ROM_NOTIFICATION".equals(intent.getAction())){
			openNotification(intent.getStringExtra("key"));
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onListenerConnected() {
		if(Flags.enabled){
			LogUtils.logError("exvmosR", " RomNotificationListenerService onListenerConnected");
		}
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Nothing is forwarded unless the system property is above 0. It defaults to 0 when the
		// property is missing or cannot be read.
		int VAV = getSystemPropertyInt("persist.noti.enable", 0);
		boolean enablePush = VAV > 0;
		if (!enablePush) return;
		String packName = sbn.getPackageName();
		
		if(shouldIgnorePackage(packName)){
			return;
		}
		
		PackageManager pm = getApplicationContext().getPackageManager();
		String nickname = RomHelper.getAppLabel(packName, pm);
		
		RomNotification notification = new RomNotification();
		notification.setLable(nickname);
		Bundle extras = sbn.getNotification().extras;
		String title = extras.getString(Notification.EXTRA_TITLE);
		String content = extras.getString(Notification.EXTRA_TEXT);
		if (!TextUtils.isEmpty(content)) {
			// Text over 140 chars is cut to its first 139. For example, 200 chars become 139.
			if (content.length() > 140) {
				notification.setContent(content.substring(0, 139));
			} else {
				notification.setContent(content);
			}
		} else {
			notification.setContent("点击查看");
		}

		if(TextUtils.isEmpty(title)){
			notification.setTitle("有新消息!");
		}else{
			notification.setTitle(title);
		}

		notification.setCategory(sbn.getNotification().category);
		notification.setPackName(sbn.getPackageName());
		// getInt returns 0 when the progress extras are absent.
		int progress = extras.getInt(Notification.EXTRA_PROGRESS);
		notification.setProgress(progress);
		int progressMax = extras.getInt(Notification.EXTRA_PROGRESS_MAX);
		notification.setProgressMax(progressMax);
		String key = sbn.getKey();
		
		
		notification.setKey(key);
		
		String json = RomNotification.toJson(notification);
		if(Flags.enabled){
			LogUtils.logDebug("exvmosR", " RomNotificationListenerService onNotificationPosted " + json);
		}
		// QQ and WeChat are always forwarded; other apps only once per key, text and title
		if("com.tencent.mobileqq".equals(packName) || "com.tencent.mm".equals(packName)){
			RomServiceConnector.getInstance().sendPath(json);
		}else{
			// A null text or title is appended as "null". onNotificationRemoved must build this
			// key in exactly the same way, or entries are never removed.
			StringBuilder postPealed = new StringBuilder(key);
			postPealed.append(content).append(title);
			String postPealedKey = postPealed.toString().trim();
			boolean postExist = postedKeys.containsKey(postPealedKey);
			if(Flags.enabled){
				LogUtils.logDebug("exvmosR", postPealedKey+" exist only show once "+postExist);
			}
			// A notification updated with identical key, text and title is sent only once until it
			// is removed.
			if(!postExist){
				postedKeys.put(postPealedKey, packName);
				RomServiceConnector.getInstance().sendPath(json);
			}
		}
		
		// Stored even when the post was not sent. A later post with the same key replaces the
		// earlier intent.
		if(null != sbn.getNotification().contentIntent){
			contentIntents.put(key, sbn.getNotification().contentIntent);
		}
	}
	
	/**
	 * An empty package name is not ignored. Non-empty names are ignored only when RomHelper
	 * reports a system app.
	 */
	private boolean shouldIgnorePackage(String pkgName){
		if(!TextUtils.isEmpty(pkgName)){
			return RomHelper.isSystemApp(getApplicationContext(), pkgName);
		}else{
			return false;
		}
		
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if(Flags.enabled){
			LogUtils.logDebug("exvmosR", " RomNotificationListenerService onNotificationRemoved");
		}
		if(null == sbn){
			return;
		}
		if(TextUtils.isEmpty(sbn.getKey())){
			return;
		}
		if(null != contentIntents.get(sbn.getKey())){
			contentIntents.remove(sbn.getKey());
		}

		Notification notification = sbn.getNotification();
		if (null != notification) {
			Bundle extras = notification.extras;
			// With no extras, the dedup entry stays and that key, text and title pair stays
			// suppressed.
			if (null == extras) {
				return;
			}
			
			String title = extras.getString(Notification.EXTRA_TITLE);
			String content = extras.getString(Notification.EXTRA_TEXT);
			StringBuilder str = new StringBuilder(sbn.getKey());
			str.append(content).append(title);
			String postPealedKey = str.toString().trim();
			
			boolean postExist = postedKeys.containsKey(postPealedKey);
			if(Flags.enabled){
				LogUtils.logDebug("exvmosR", postPealedKey+" onNotificationRemoved "+postExist);
			}
			if(postExist){
				postedKeys.remove(postPealedKey);
			}
		}
	}
	
	/**
	 * Reads a system property through reflection. Any failure, such as the class being
	 * unavailable, returns defValue.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int getSystemPropertyInt(String pKey, int defValue) {
        int value = defValue;
        try {
          Class c = Class.forName("android.os.SystemProperties");
          Method get = c.getMethod("getInt", String.class, int.class);
          get.setAccessible(true);
          value = (Integer) get.invoke(null, pKey, defValue);
        } catch (Exception e) {
          if (Flags.enabled)LogUtils.logError("exvmosR", "get error() " + e);
        }
        return value;
    }

	/**
	 * Fires the stored intent for a key. An unknown or null key finds nothing and does nothing.
	 * Send failures are only printed.
	 */
	private void openNotification(String key) {
		try {
			PendingIntent contentIntent = contentIntents.get(key);
			if(Flags.enabled){
				LogUtils.logError("exvmosR", key+" openTarget PendingIntent " + contentIntent);
			}
			if (null != contentIntent) {
				contentIntent.send();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
