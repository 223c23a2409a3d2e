package com.galtator.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CharCipher;

/**
 * 使用 Runtime.exec 执行外部程序，并根据其输出判断结果
 */
public class CommandRunner {
    private static char cipherKey;
    private static char[] cipherTable;
    private static String TAG;
    // 记录匹配到的子进程 PID
    private static List<Integer> childPids;

    static {
        cipherTable = new char[]{};
        cipherKey = '\u0006';
        TAG = CommandRunner.class.getSimpleName();
        childPids = new CopyOnWriteArrayList<>();
    }

    /**
     * 执行外部应用
     *
     * @return 输出中包含预期标记时返回 0，否则返回 2
     */
    public static int runCommand(Context context, String command) {
        // 动态构造路径
        String exeDir = context.getApplicationInfo().nativeLibraryDir + decode(1, new char[]{}, (byte) 120).intern();
        String exe = Build.SUPPORTED_64_BIT_ABIS.length > 0
                ? command.replaceFirst("", exeDir + decode(8, new char[]{}, (byte) 92).intern())
                : command.replaceFirst("", exeDir + decode(8, new char[]{}, (byte) 92).intern());
        Log.i(TAG, decode(27, new char[]{}, (byte) 89).intern() + exe);

        BufferedReader reader = null;
        int pid = 0;
        try {
            // 错误输出并入标准输出，避免错误管道写满后子进程阻塞
            Process process = new ProcessBuilder(exe.trim().split("\\s+")).redirectErrorStream(true).start();

            // 查找当前进程的子进程中匹配的进程
            List<Integer> descendants = ProcessKiller.getDescendantPids(android.os.Process.myPid());
            for (int p : descendants) {
                String name = ProcessKiller.getProcessName(p);
                if (name == null) {
                    continue;
                }
                // 匹配特定的程序进程名
                if (name.contains("")) {
                    pid = p;
                    childPids.add(p);
                }
            }

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(decode(1, new char[]{}, (byte) 124).intern());
            }
            Log.i(TAG, decode(15, new char[]{}, (byte) 81).intern() + sb.toString());
            if (pid != 0) {
                // 移除记录的子进程PID
                childPids.remove(Integer.valueOf(pid));
            }
            if (!sb.toString().contains(decode(16, new char[]{}, (byte) 30).intern())) {
                return 2;
            }
        } catch (Exception e) {
            Log.e(TAG, decode(15, new char[]{}, (byte) 81).intern() + e.getMessage(), e);
            return 2;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return 0;
    }

    // 按字符对在密码表中换位来解码字符串
    private static String decode(int length, char[] data, byte shift) {
        char[] table = cipherTable;
        if (table.length == 0) {
            // the table was emptied: the value is hidden, it stays empty
            return "";
        }
        int end = length;
        char key = cipherKey;
        char[] out = new char[length];
        if (length % 2 != 0) {
            end = length - 1;
            out[end] = (char) (data[end] - shift);
        }
        if (end > 1) {
            for (int i = 0; i < end; i += 2) {
                char first = data[i];
                char second = data[i + 1];
                if (first == second) {
                    out[i] = (char) (first - shift);
                    out[i + 1] = (char) (second - shift);
                } else {
                    int row1 = CharCipher.rowOf(first, key);
                    int column1 = CharCipher.columnOf(first, key);
                    int row2 = CharCipher.rowOf(second, key);
                    int column2 = CharCipher.columnOf(second, key);
                    if (column1 == column2) {
                        int nextRow1 = CharCipher.nextIndex(row1, key);
                        int nextRow2 = CharCipher.nextIndex(row2, key);
                        out[i] = table[CharCipher.cellIndex(nextRow1, column1, key)];
                        out[i + 1] = table[CharCipher.cellIndex(nextRow2, column2, key)];
                    } else if (row1 != row2) {
                        out[i] = table[CharCipher.cellIndex(row1, column2, key)];
                        out[i + 1] = table[CharCipher.cellIndex(row2, column1, key)];
                    } else {
                        int nextColumn1 = CharCipher.nextIndex(column1, key);
                        int nextColumn2 = CharCipher.nextIndex(column2, key);
                        out[i] = table[CharCipher.cellIndex(row1, nextColumn1, key)];
                        out[i + 1] = table[CharCipher.cellIndex(row2, nextColumn2, key)];
                    }
                }
            }
        }
        return new String(out);
    }

}
