/*
 * Static logging helper that tags each message with the simple class name, method and source line
 * of its caller. It then hands the message to an installed CustomLogger or, when there is none, to
 * logcat and to an append-only text file per day. setSdkLogToFile fixes the directory under the
 * app data dir and creates today's file, while writeLogtoFile creates both lazily if that call
 * never happened. Switches and paths are public static fields shared by every caller, and delFile
 * deletes the files dated SDCARD_LOG_FILE_SAVE_DAYS back or earlier.
 */
package com.galtator.api.util;

import android.content.Context;
import android.os.Environment;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import com.galtator.core.utils.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtils {
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;
    public static boolean allowWtf = true;
    /**
     * Joined to every tag with a colon; set it to empty or null to drop the prefix.
     */
    public static String customTagPrefix = "java-pub";
    public static CustomLogger customLogger;
    public static String SDKLOG_PATH_SDCARD_DIR = "";
    /**
     * These are Boolean objects, so assigning null here makes the unboxing in d, e and i throw.
     */
    public static Boolean SDKLOG_WRITE_TO_FILE = true;
    public static Boolean SDKLOG_ALL = true;
    public static File dirsFile;
    public static int SDCARD_LOG_FILE_SAVE_DAYS = 3;
    public static String SDKLOGFILEName = "Log.txt";
    public static File file;
    /**
     * Gives the HH:mm:ss:SSS time at the start of each file line; logfile gives the yyyy-MM-dd
     * prefix of the file name.
     */
    public static java.text.SimpleDateFormat myLogSdf = new java.text.SimpleDateFormat("HH:mm:ss:SSS");
    public static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

    public static void d(String content) {
        // Must be called directly inside the public logging method so the fixed stack index in
        // getCallerStackTraceElement lands on the code that called d.
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.d(tag, content);
        } else {

            if (SDKLOG_ALL) Log.e(tag, content);
            if (SDKLOG_WRITE_TO_FILE) writeLogtoFile(tag, content);
        }
    }

    /**
     * 删除保存天数之前的日志
     */
    public static synchronized void delFile() {
        try {
            String needDelFiel = logfile.format(getDateBefore());
            File path = new File(SDKLOG_PATH_SDCARD_DIR); // 取得日志文件路径
            // With the default of 3 days every log in SDKLOG_PATH_SDCARD_DIR dated three days ago
            // or earlier is deleted: yyyy-MM-dd names of equal length sort by date. Any failure is
            // swallowed.
            String oldest = needDelFiel + SDKLOGFILEName;
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(SDKLOGFILEName) && name.length() == oldest.length()
                            && name.compareTo(oldest) <= 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    public static void e(String content) {
        // allowE is the only allow switch this class reads.
        if (!allowE) return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.e(tag, content);
        } else {
            if (SDKLOG_ALL) Log.e(tag, content);
            if (SDKLOG_WRITE_TO_FILE) writeLogtoFile(tag, content);
        }
    }

    public static void i(String content) {
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.i(tag, content);
        } else {

            if (SDKLOG_ALL) Log.e(tag, content);
            if (SDKLOG_WRITE_TO_FILE) writeLogtoFile(tag, content);
        }
    }

    public static String generateTag(StackTraceElement caller) {
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // lastIndexOf gives -1 for a class without a package, so +1 keeps the whole name; nested
        // classes keep their suffix, e.g. EngineWrap$RenderCmdHandler.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(customTagPrefix)) {
            return customTagPrefix + ":" + tag;
        } else {
            return tag;
        }
    }

    public static StackTraceElement getCallerStackTraceElement() {
        // Index 4 assumes a fixed depth: the two frames Android's runtime adds for getStackTrace,
        // then this method, then d, e or i, then their caller. A call from any other depth names
        // the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static Date getDateBefore() {
        Date d = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient, so a day of month that falls to zero or below rolls into the
        // previous month. For example, day 2 minus 3 gives -1, which becomes the second-to-last
        // day of the prior month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

    public static synchronized void setSdkLogToFile(Context context, boolean all, boolean writetofile) {
        LogUtil.setSdkLogToFile(context, all, writetofile);
        // File logs go to osimg/log under the app's private data directory.
        SDKLOG_PATH_SDCARD_DIR = context.getApplicationInfo().dataDir + "/osimg/log";
        SDKLOG_WRITE_TO_FILE = writetofile;
        SDKLOG_ALL = all;
        Date date = new Date();
        String currentDate = logfile.format(date);//要存入文件的日志名字
        dirsFile = new File(SDKLOG_PATH_SDCARD_DIR);
        if (!dirsFile.exists()) {
            dirsFile.mkdirs();
        }
        // Fixes the file to today's name; writeLogtoFile reuses it and keeps appending there until
        // the date changes or this method runs again.
        file = new File(dirsFile.toString(), currentDate + SDKLOGFILEName);
        if (!file.exists()) {
            try {
                //在指定的文件夹德钟创建文件
                file.createNewFile();
            } catch (Exception e) {
            }
        }
    }

    public static synchronized void writeLogtoFile(String tag, String content) {
        Date date1 = new Date();
        String currentDate1 = logfile.format(date1);//要存入文件的日志名字
        String currTime = myLogSdf.format(date1);//要存入文件的日志内容部分时间

        int pid = android.os.Process.myPid();
        int tid = Os.gettid();

        // Example line: "12:03:04:005  812/790  tag    content", with the thread id first and the
        // process id second.
        String text = currTime + "  " + tid + "/" + pid + "  " + tag + "    " + content;

        // Lazy setup for the case where setSdkLogToFile was never called.
        if (dirsFile == null) {
            dirsFile = new File(SDKLOG_PATH_SDCARD_DIR);
            if (!dirsFile.exists()) {
                dirsFile.mkdirs();
            }
        }

        // The file is resolved again whenever the date in its name no longer matches today.
        if (file == null || !file.getName().equals(currentDate1 + SDKLOGFILEName)) {
            file = new File(dirsFile.toString(), currentDate1 + SDKLOGFILEName);
            if (!file.exists()) {
                try {
                    //在指定的文件夹德钟创建文件
                    file.createNewFile();
                } catch (Exception e) {
                }
            }
        }

        try {
            // A new writer is opened in append mode for each line and closed right after. Any I/O
            // failure drops the line without notice.
            FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(text);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (Exception e) {

        }
    }

    /**
     * When set, replaces both logcat and file output for d, e and i; the Throwable overload of e
     * and w are never called by this class.
     */
    public interface CustomLogger {
        void d(String tag, String content);

        void e(String tag, String content);

        void e(String tag, String content, Throwable tr);

        void i(String tag, String content);

        void w(String tag, Throwable tr);
    }
}
