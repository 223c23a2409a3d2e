/*
 * Wraps one named SharedPreferences file, opened in private mode through the application context.
 * init opens the file only if none is held yet, so calling it again with another name keeps the
 * first file. putString writes synchronously with commit, and getString returns an empty string
 * for a missing key.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private static int branchState = 0;
	private static int branchSeed = 1;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	public PrefsStore(Context context, String prefsName) {
		init(context, prefsName);
	}

	public void init(Context context, String prefsName) {
		int step = branchState + 19;
		branchSeed = step % 128;

		if (prefs == null) {
			// Going through the application context means the store does not hold on to a
			// short-lived context passed in.
			prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		step = branchSeed + 13;
		branchState = step % 128;
	}

	public void putString(String key, String value) {
		int step = branchState + 83;
		branchSeed = step % 128;

		// A fresh editor is taken for each write and the field is overwritten every time.
		editor = prefs.edit();
		editor.putString(key, value);
		// commit blocks until the write is stored, and its boolean result is discarded.
		editor.commit();
		step = branchState + 7;
		branchSeed = step % 128;
		if (step % 2 == 0) {
			int length = ((Object[]) null).length;
		}
	}

	public String getString(String key) {
		int step = branchSeed + 49;
		branchState = step % 128;

		String value = prefs.getString(key, "");
		step = branchSeed + 119;
		branchState = step % 128;
		if (step % 2 != 0) {
			((PrefsStore) null).hashCode();
		}
		return value;
	}
}
