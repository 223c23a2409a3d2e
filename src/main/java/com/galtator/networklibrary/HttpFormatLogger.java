/*
 * Logger for the HTTP logging interceptor that turns backslash-u escapes of four hex digits into
 * real characters and writes the message through VMOSLog, using the tag OkHttp when none is given.
 */
package com.galtator.networklibrary;

import android.text.TextUtils;

import com.galtator.utillibrary.base.VMOSLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpFormatLogger implements HttpFormatLoggingInterceptor.Logger {
    @Override
    public void log(String tag, String msg) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(msg);

        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            msg = msg.replace(matcher.group(1), ch + "");
        }
        VMOSLog.INSTANCE.i(!TextUtils.isEmpty(tag) ? tag : "OkHttp", msg);
    }
}
