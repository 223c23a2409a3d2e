package com.galtator.exsocket.utils;

public class LogUtils {
	
	/**
	 * Format arguments are applied only when given.
	 */
	public static void logError(String msg_tag,String content,Object... args){
		// messages without arguments may carry a literal '%', so they are not formatted
		android.util.Log.e(msg_tag, args == null || args.length == 0 ? content : String.format(content, args));
	}
	/**
	 * Same rule as logError: without arguments the text is logged unformatted.
	 */
	public static void logDebug(String msg_tag,String content,Object... args){
		android.util.Log.d(msg_tag, args == null || args.length == 0 ? content : String.format(content, args));
	}
}
