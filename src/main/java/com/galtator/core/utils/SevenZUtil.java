/*
 * Runs the 7z executable shipped as lib7z.so in the app's native library directory as a child
 * process and turns its output, error lines included, into a result through a LineParser. Every
 * non-blank line is parsed, and the last non-null result wins. The public helpers build fixed
 * argument arrays for listing, extracting with or without progress and zipping a directory, and
 * they map a null result to false. While a command runs, the pids of child processes whose name
 * contains "7z" are kept in a shared static list so killAllSevenZProc can stop them.
 */
package com.galtator.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SevenZUtil {
    public static final String OK_MESSAGE = "Everything is Ok";
    public static String TAG = SevenZUtil.class.getSimpleName();
    /**
     * Filled and emptied by run7zCommand and cleared by killAllSevenZProc; one CopyOnWriteArrayList
     * is shared by all callers, so concurrent commands may add, remove and iterate it.
     */
    public static List<Integer> sevenZPids = new CopyOnWriteArrayList<>();

    /**
     * 执行 7z 命令
     *
     * @param context     上下文对象
     * @param cmd         7z 命令
     * @param lineParser  行解析器
     * @return 解析结果，出错时返回 null
     */
    public static <T> T exec7zCommand(Context context, String cmd, LineParser<T> lineParser) {
        String[] cmdArray;
        try {
            // Only the first occurrence of "7z" is replaced, and tokens are split on whitespace,
            // so no single argument may contain a space.
            cmd = cmd.replaceFirst("7z", sevenZPath(context));
            StringTokenizer st = new StringTokenizer(cmd);
            cmdArray = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++) {
                cmdArray[i] = st.nextToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return run7zCommand(context, cmdArray, lineParser);
    }

    private static String sevenZPath(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir, "lib7z.so").getAbsolutePath();
    }

    private static <T> T run7zCommand(Context context, String[] cmdArray, LineParser<T> lineParser) {
        Process process = null;
        BufferedReader reader = null;
        T ret = null;
        try {
            // Error lines come through the same pipe, so a 7z that writes many of them cannot
            // block on a full error pipe while its output is read.
            process = new ProcessBuilder(cmdArray).redirectErrorStream(true).start();
            // Child pids are scanned right after the process starts; a 7z process not yet visible
            // at that moment is not recorded.
            List<Integer> allChildList = ProcessUtil.getAllChildPidByParent(context, android.os.Process.myPid());
            int sevenZPid = 0;
            for (int pid : allChildList) {
                String pidName = ProcessUtil.getPidName(pid);
                if (pidName != null && pidName.contains("7z")) {
                    sevenZPids.add(pid);
                    sevenZPid = pid;
                }
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Reading to end of stream blocks until 7z closes its output, normally when it exits;
            // there is no timeout.
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && lineParser != null) {
                    T t = lineParser.parseLine(line);
                    if (t != null) {
                        ret = t;
                    }
                }
            }
            // Only the last matching pid is removed; if an exception occurs first, the pid stays
            // listed until killAllSevenZProc clears the list.
            if (sevenZPid != 0) {
                sevenZPids.remove((Integer) sevenZPid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 获取 7z 压缩包信息
     *
     * @param context 上下文对象
     * @param inPath  输入路径，包括 compressed file name
     * @return 压缩包信息中解析出的数字，失败时返回 null
     */
    public static Long[] getArchiveInfo(Context context, String inPath) {
        // The result is split on single spaces, and only tokens made entirely of digits are kept.
        // For example, "12 files, 3 folders" yields [12, 3], because "files," and the empty tokens
        // left by double spaces fail the pattern.
        String str = run7zCommand(context, new String[]{sevenZPath(context), "l", inPath}, new ArchiveListParser());
        if (str != null) {
            String[] ss = str.split(" ");
            List<Long> l = new ArrayList<>();
            Pattern pattern = Pattern.compile("^\\d+$");
            for (String s : ss) {
                Matcher m = pattern.matcher(s);
                if (m.find()) {
                    l.add(Long.parseLong(s));
                }
            }
            return l.toArray(new Long[0]);
        }
        return null;
    }

    /**
     * 杀死所有 7z 进程
     */
    public static void killAllSevenZProc(){
        // The list is emptied afterwards whether or not each pid was still running.
        for (int pid : sevenZPids) {
            android.os.Process.killProcess(pid);
        }
        sevenZPids.clear();
    }

    /**
     * 解压 7z 压缩包
     *
     * @param context 上下文对象
     * @param inPath  输入路径，包括 compressed file name
     * @param outDir  输出路径
     */
    public static boolean unzipArchive(Context context, String inPath, String outDir) {
        // The x switch keeps folder paths, -aoa overwrites existing files without asking, and -bd
        // turns off the progress indicator so UnzipResultParser sees plain lines.
        Boolean ret = run7zCommand(context, new String[]{sevenZPath(context), "x", inPath, "-o" + outDir, "-r", "-aoa", "-bd"}, new UnzipResultParser());
        if (ret != null) {
            return ret;
        }
        return false;
    }

    /**
     * 解压 7z 压缩包
     *
     * @param context  上下文对象
     * @param inPath   输入路径，包括 compressed file name
     * @param outDir   输出路径
     * @param listener 进度回调
     */
    public static boolean unzipArchiveWithProgress(Context context, String inPath, String outDir, OnUnzipProgressListener listener) {
        Long[] archiveInfo = getArchiveInfo(context, inPath);
        // Progress needs at least four numbers from the listing; with fewer, or a failed listing,
        // extraction still runs but the listener is never called.
        if (archiveInfo == null || archiveInfo.length < 4) {
            return unzipArchive(context, inPath, outDir);
        }

        // Positions 0, 2 and 3 of the listing numbers are passed as the file count, folder count
        // and physical size; position 1 is not used.
        long archiveFiles = archiveInfo[0];
        long archiveFolders = archiveInfo[2];
        long archivePhySize = archiveInfo[3];
        // The -bb1 switch makes 7z print a line for each extracted file, and UnzipProgressParser
        // turns those lines into listener calls.
        Boolean ret = run7zCommand(context, new String[]{sevenZPath(context), "x", inPath, "-o" + outDir, "-r", "-aoa", "-bb1", "-bd"}, new UnzipProgressParser(listener, outDir, archiveFiles, archiveFolders, archivePhySize));
        if (ret != null) {
            return ret;
        }
        return false;
    }

    /**
     * zip包压缩
     * @param context 上下文
     * @param directoryPath 要压缩的目录路径
     * @param zipPath 压缩到哪里
     * @return 压缩结果
     */
    public static boolean zipArchiveByDirectory(Context context, String directoryPath, String zipPath){
        Boolean ret = run7zCommand(context, new String[]{sevenZPath(context), "a", "-tzip", "-r", zipPath, directoryPath + "/*"}, new ZipResultParser());
        if (ret != null) {
            return ret;
        }
        return false;
    }

    /**
     * 解压进度回调
     */
    public interface OnUnzipProgressListener {

        /**
         * @param inputFileName    当前输入文件名
         * @param isFinish         是否完成
         * @param currentSize      当前解压数量
         * @param totalSize        总共解压数量
         * @param val              进度
         * @param currentReadSize  当前解压数量(含压缩比)
         * @param currentReadFiles 当前解压文件数量
         * @param totalReadFiles   总共解压文件数量
         */
        void onProgress(String inputFileName, boolean isFinish, long currentSize, long totalSize, int val, long currentReadSize, int currentReadFiles, long totalReadFiles);
    }

    /**
     * 行解析器
     *
     * @param <T> 返回类型
     */
    interface LineParser<T> {
        /**
         * Returns null for lines that carry no result, which leaves the previous result in place.
         */
        T parseLine(String s);
    }
}
