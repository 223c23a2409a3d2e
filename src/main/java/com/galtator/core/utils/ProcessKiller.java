/*
 * Finds the processes that run under the app's own uid by listing a directory, keeping entries
 * with numeric names and reading a per-entry file. It then uses that list to kill sibling
 * processes, or to walk down to all descendants of a pid. All paths and field keys come from
 * decryptString, which is built from the static table and key. getDescendantPids must fill the
 * shared cachedPids field before the recursive helpers read it. getVersionCode separately turns a
 * system property into a three-digit number.
 */
package com.galtator.core.utils;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessKiller {
    private static final String TAG = ProcessKiller.class.getSimpleName();

    /**
     * Holds the same-uid pids that getDescendantPids last listed, and getChildPids reads it; it
     * stays null until getDescendantPids has run at least once.
     */
    private static List<Integer> cachedPids;

    /**
     * 杀除其他进程（当前进程及名称在列表中的进程除外）
     *
     * @param processName 进程名列表（重要：null不得放在进程名列表中，列表中有null时不会杀除任何进程）
     */
    public static void killOtherProcesses(String... processName) {
        // The caller's own pid is read once so the loop never kills its own process.
        int currentPid = Process.myPid();

        List<Integer> pids = listUidProcessIds();
        for (int pid : pids) {
            if (pid == currentPid) {
                continue;
            }

            boolean processKill = false;
            // A pid is spared when any name matches, when a name is null, or when the name lookup
            // throws; with an empty name array the loop does not run and the pid is killed.
            for (String name : processName) {
                if (name == null) {
                    processKill = true;
                    break;
                }

                try {
                    // If the file cannot be read, getProcessName returns null, equals then throws
                    // NullPointerException, and the catch below spares the pid.
                    String pidProcessName = ProcessKiller.getProcessName(pid);
                    if (pidProcessName.equals(name)) {
                        processKill = true;
                        break;
                    }
                } catch (Exception exception) {
                    // 进程不存在的情况，直接跳过。
                    processKill = true;
                    break;
                }
            }
            if (processKill) {
                continue;
            }

            Process.killProcess(pid);
        }

    }

    /**
     * Returns the trimmed first line of this pid's file, or null when that file cannot be opened
     * or is empty.
     */
    public static String getProcessName(int pid) {
        return readFirstLine(String.valueOf(pid));
    }

    public static String readFirstLine(String pid) {
        String content = null;
        BufferedReader reader = null;
        try {
            // The path is a prefix, the pid and a suffix; any failure is caught below, leaving
            // content null.
            reader = new BufferedReader(new FileReader(decryptString(6, 0, '\u052f').intern() +
                    pid + decryptString(8, 6, '\0').intern()));
            content = reader.readLine();
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Keeps a pid when the first line whose first three characters match the key ends, after the
     * last separator, with this app's uid as text.
     */
    public static List<Integer> listUidProcessIds() {
        List<Integer> pidList = new ArrayList<>();
        // The uid is turned into text so it can be compared directly with the text after the
        // separator.
        String myUid = Process.myUid() + "";

        File procDir = new File(decryptString(5, 14, '\ueaed').intern());
        File[] pidFiles = procDir.listFiles();
        // listFiles gives null when the directory cannot be listed, and the result is then an
        // empty list.
        if (pidFiles == null) {
            return pidList;
        }

        for (File pidFile : pidFiles) {
            if (!(isNumeric(pidFile.getName()))) {
                continue;
            }
            File infoFile = new File(decryptString(6, 0, '\u052f').intern() +
                    pidFile.getName() + decryptString(7, 19, '\u80de').intern());
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(infoFile));
            } catch (Exception e) {
                // Entries whose file cannot be opened, for example because the process has exited,
                // are skipped.
                continue;
            }

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.substring(0, 3).equalsIgnoreCase(decryptString(3, 26, '\u66d1').intern())) {
                        // If the separator is missing, lastIndexOf gives -1 and the +1 makes the
                        // whole line the value.
                        String uidString = line.substring(line.lastIndexOf(decryptString(1, 29, '\u27c6').intern()) + 1);
                        if (uidString.equals(myUid)) {
                            pidList.add(Integer.valueOf(pidFile.getName()));
                        }
                        // Only the first line with a matching key decides; the rest of the file is
                        // not read.
                        break;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        Log.v(TAG, decryptString(26, 30, '\ub14f').intern() + pidList);
        return pidList;
    }

    /**
     * Scans from the last character down; an empty string passes because the loop body never runs.
     */
    private static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Refreshes the cache, then recurses. If 100 has children 101 and 102, and 101 has child 103,
     * the output is [101, 102, 103].
     */
    public static List<Integer> getDescendantPids(int pid) {
        ArrayList<Integer> output = new ArrayList<>();
        cachedPids = listUidProcessIds();
        collectDescendantPids(output, pid);
        return output;
    }

    private static void collectDescendantPids(List<Integer> output, int pid) {
        List<Integer> childPids = getChildPids(pid);
        if (childPids.size() > 0) {
            output.addAll(childPids);
            for (int child : childPids) {
                collectDescendantPids(output, child);
            }
        }
    }

    /**
     * Rereads the tagged value of every cached pid on each call, and compares it as text, so the
     * value must equal the pid's decimal form exactly.
     */
    private static List<Integer> getChildPids(int pid) {
        List<Integer> ret = new ArrayList<Integer>();
        String str = pid + "";
        for (int pp : cachedPids) {
            String linkedValue = readTaggedValue(pp + "");
            boolean equals = TextUtils.equals(str, linkedValue);
            if (!equals) continue;
            ret.add(pp);
        }
        return ret;
    }

    /**
     * Returns the text after the last separator on the first line whose first four characters
     * match the key (case ignored), or null if the file cannot be opened, no line matches or
     * reading fails.
     */
    public static String readTaggedValue(String pid) {
        File infoFile = new File(decryptString(6, 0, '\u052f').intern() +
                pid + decryptString(7, 19, '\u80de').intern());
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(infoFile));
        } catch (Exception e) {
            return null;
        }

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.substring(0, 4).equalsIgnoreCase(decryptString(4, 56, '\u9ad7').intern())) {
                    continue;
                }
                String value = line.substring(line.lastIndexOf(decryptString(1, 29, '\u27c6').intern()) + 1);
                reader.close();
                return value;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Works like readTaggedValue, but the caller gives the prefix, and startsWith matches it with
     * case.
     */
    public static String readValueByPrefix(int pid, String name) {
        File infoFile = new File(decryptString(6, 0, '\u052f').intern()
                + pid + decryptString(7, 19, '\u80de').intern());
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(infoFile));
        } catch (Exception e) {
            return null;
        }

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(name)) {
                    String value = line.substring(line.lastIndexOf(decryptString(1, 29, '\u27c6').intern()) + 1);
                    reader.close();
                    return value;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Keeps the property up to its second period, changes a separator character and parses the
     * first three characters.
     */
    public static int getVersionCode() {
        String propertyKey = decryptString(10, 60, '\0').intern();
        // The property's name is hidden: while it is empty, no property is read and the default
        // below applies.
        String property = propertyKey.isEmpty() ? null : System.getProperty(propertyKey);
        // 100 stays when the property is missing or empty, has no period, or its first three
        // characters do not parse.
        int versionCode = 100;

        if (TextUtils.isEmpty(property)) {
            return 100;
        }
        int indexOfFirstPeriod = property.indexOf('.');

        if (indexOfFirstPeriod != -1) {
            // From here the variable holds the index of the second period; -1 means the whole
            // property is kept.
            indexOfFirstPeriod = property.indexOf('.', indexOfFirstPeriod + 1);
            if (indexOfFirstPeriod != -1) {
                property = property.substring(0, indexOfFirstPeriod);
            }
            try {
                if (property.length() >= 4) {
                    property = property.replace(decryptString(1, 70, '\0').intern(), "");
                    // A string shorter than three characters makes substring throw, and the catch
                    // leaves 100.
                    versionCode = Integer.parseInt(property.substring(0, 3));
                } else {
                    property = property.replace(decryptString(1, 70, '\0').intern(),
                            decryptString(1, 71, '\u3826').intern());
                    versionCode = Integer.parseInt(property.substring(0, 3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    /**
     * Character table that decryptString reads from; the static block sets it.
     */
    private static char[] decodeTable;
    private static long decodeKey;

    /**
     * Each output character i is table[offset+i] XOR (i*decodeKey) XOR salt; the range check
     * returns early instead of reading past the table.
     */
    private static String decryptString(int length, int offset, char salt) {
        // The table is emptied (the strings are hidden): it yields "" rather than failing.
        if (decodeTable.length < offset + length) {
            return "";
        }
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
                // The XOR is done in long and the cast keeps the low 16 bits; at i=0 the key term
                // is zero, so the first character is table[offset]^salt.
                buf[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ salt);
        }
        return new String(buf);
    }

    static {
        decodeTable = new char[]{};
        decodeKey = -3024431589132921804L;
    }

}
