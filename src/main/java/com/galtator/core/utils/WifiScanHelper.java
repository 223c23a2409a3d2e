/*
 * Scans nearby Wi-Fi access points on a background thread and passes a text summary of them to
 * NativeUtil.WIFIChanged. init must run first, because it stores the mode, takes the WifiManager
 * and starts the handler thread. Each stopScan call posts message 1, which queues a scan (message
 * 2) and reports the text cached by the previous scan, or a fixed fallback string if no scan has
 * produced text yet. performScan rebuilds that cached text from at most 20 results, in one of two
 * layouts chosen by scanMode.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;

public class WifiScanHelper {
	
	private static char[] decodeKey = {};
	private static long decodeSeed = -1439383729933138397L;
	private static final String TAG = WifiScanHelper.class.getSimpleName();
	private Handler handler;
	private HandlerThread handlerThread;
	/**
	 * Written and read only on the handler thread, and it keeps its last value when a scan returns
	 * nothing.
	 */
	private String scanResultText = null;
	/**
	 * 0 selects the first layout in performScan, and any other value selects the second, which
	 * also writes each SSID character as a number.
	 */
	private int scanMode = 0; 
	private WifiManager wifiManager = null;

	public static WifiScanHelper getInstance() {
		return InstanceHolder.instance;
	}

	static class InstanceHolder {
		private final static WifiScanHelper instance = new WifiScanHelper();

		private InstanceHolder() {
		}
	}

    private void startHandler() {
    	handlerThread = new HandlerThread(TAG);
    	handlerThread.start();
    	// Both message kinds run on this one thread, so they never touch scanResultText at the
    	// same time.
    	handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					WifiScanHelper.this.notifyWifiChanged();
					break;
				case 2:
					WifiScanHelper.this.performScan();
					break;
				default:
					break;
				}
				return false;
			}
		});
    }
	
	public void init(Context context,int mode) {
		Object obj;
		scanMode = mode;
		// If the lookup yields null, the handler is never started, so later stopScan calls do
		// nothing.
		if (null == (obj = context.getSystemService(decode('\0', 0, 4).intern()))){
			return;
		}
		if (obj instanceof WifiManager) {
			wifiManager = (WifiManager)obj;
		}
		startHandler();
	}
	
	private void notifyWifiChanged(){
		// Removing pending message 2 first keeps at most one scan queued, however often stopScan
		// is called.
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
		// The text sent here comes from the scan before the one just queued.
		if (null != scanResultText) {
			NativeUtil.WIFIChanged(scanResultText);
		} else {
			NativeUtil.WIFIChanged(decode('\0', 4, 11).intern());
		}
	}
	
	private void performScan(){
		if (null == wifiManager) {
			return;
		}
		List<ScanResult> scanList;
		try {
			wifiManager.startScan();
			scanList = wifiManager.getScanResults();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A null or empty list leaves the earlier text in place.
		if (null != scanList && scanList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < scanList.size(); i++) {
				// Only the first 20 results are reported
				if(i >= 20) break;
				ScanResult scanResult = scanList.get(i);
				if (null != scanResult) {
					if (scanMode == 0) {
						sb.append(decode('\0', 15, 4).intern()).append(String.format(decode('\0', 19, 6).intern(), i+1))
						.append(String.format(decode('\0', 25, 9).intern(), scanResult.BSSID))
						.append(String.format(decode('\0', 34, 8).intern(), scanResult.frequency))
						.append(String.format(decode('\0', 42, 9).intern(), scanResult.level))
						.append(String.format(decode('\0', 51, 7).intern(), scanResult.timestamp))
						.append(decode('\0', 58, 12).intern())
						.append(String.format(decode('\ubf4c', 70, 8).intern(), scanResult.SSID))
						.append(decode('\uc60e', 78, 4).intern());
					} else {
						sb.append(String.format(decode('\0', 19, 6).intern(), i+1))
						.append(String.format(decode('\0', 25, 9).intern(), scanResult.BSSID))
						.append(String.format(decode('\0', 34, 8).intern(), scanResult.frequency))
						.append(String.format(decode('\0', 42, 9).intern(), scanResult.level))
						.append(String.format(decode('\0', 51, 7).intern(), scanResult.timestamp))
						.append(String.format(decode('\ubb66', 82, 7).intern(), scanResult.SSID.length()));
						for (char ch : scanResult.SSID.toCharArray()) {
							sb.append(String.format(decode('\0', 89, 2).intern(), (int)ch));
						}
						sb.append(decode('\uc960', 91, 313).intern())
						.append(decode('\0', 58, 12).intern())
						.append(String.format(decode('\ubf4c', 70, 8).intern(), scanResult.SSID))
						.append(decode('\uedfd', 404, 5).intern());
					}
				}
			}
			scanResultText = sb.toString();
		}
	}

	public void stopScan(int first, int second){
		if (null != handler) {
			handler.sendEmptyMessage(1);
		}
	}
	
	// Decodes an obfuscated string from the key table
	private static String decode(char mask, int offset, int length) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			// Each char is the key entry XOR the low 16 bits of index times seed XOR mask, so at
			// index 0 the seed term drops out.
			chars[index] = (char) (decodeKey[offset + index] ^ index * decodeSeed ^ mask);
		}
		return new String(chars);
	}
}
