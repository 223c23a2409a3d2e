package com.galtator.networklibrary;

import android.text.TextUtils;

import com.galtator.utillibrary.base.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogPrinter implements HttpFormatLoggingInterceptor.Logger {
    @Override
    public void log(String tag, String msg) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(msg);
        char ch;
        String deserializationMsg = msg;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            deserializationMsg = deserializationMsg.replace(matcher.group(1), ch + "");
        }
        // A null or empty tag falls back to "OkHttp".
        AppLogger.LOGGER.debug(TextUtils.isEmpty(tag) ? "OkHttp" : tag, deserializationMsg);
    }
}
