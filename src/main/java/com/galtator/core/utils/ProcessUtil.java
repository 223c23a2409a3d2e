package com.galtator.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the app's processes: names from /proc/<pid>/cmdline, children from /proc/<pid>/stat,
 * the processes running under a uid from ActivityManager, and kills the app's own processes
 * that are not in a given list of names.
 */
public class ProcessUtil {

    public static class ProcessInfo {
        public int pid;
        public String processName;

        public ProcessInfo(int pid, String processName) {
            this.pid = pid;
            this.processName = processName;
        }
    }

    /** The command line's first word of a process ("self" for this one), or null when unreadable. */
    public static String getPidName(String pid) {
        try {
            byte[] bytes = Files.readAllBytes(new File("/proc/" + pid + "/cmdline").toPath());
            int end = 0;
            while (end < bytes.length && bytes[end] != 0) end++;
            return new String(bytes, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getPidName(int pid) {
        return getPidName(String.valueOf(pid));
    }

    /** The kernel release of this device, such as "4.14.117". */
    public static String getFormattedKernelVersion() {
        String version = System.getProperty("os.version", "");
        int cut = version.indexOf('-');
        return cut > 0 ? version.substring(0, cut) : version;
    }

    /** Pids whose parent (the fourth field of /proc/<pid>/stat) is ppid. */
    public static List<Integer> getAllChildPidByParent(Context context, int ppid) {
        List<Integer> children = new ArrayList<>();
        File[] entries = new File("/proc").listFiles();
        if (entries == null) return children;
        for (File entry : entries) {
            String name = entry.getName();
            if (!name.matches("\\d+")) continue;
            try {
                String stat = new String(Files.readAllBytes(new File(entry, "stat").toPath()), StandardCharsets.UTF_8);
                // the name in parentheses may hold spaces: the fields after it are split
                String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
                if (Integer.parseInt(fields[1]) == ppid) {
                    children.add(Integer.parseInt(name));
                }
            } catch (IOException | RuntimeException e) {
                // the process ended while being read
            }
        }
        return children;
    }

    /** The app processes (all forked by zygote) running under uid. */
    public static List<ProcessInfo> getZygoteForkedProcessesByUid(Context context, int uid) {
        List<ProcessInfo> result = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
        if (running == null) return result;
        for (ActivityManager.RunningAppProcessInfo info : running) {
            if (info.uid == uid) {
                result.add(new ProcessInfo(info.pid, info.processName));
            }
        }
        return result;
    }

    /** Kills this app's other processes whose names are not in keepNames; this process stays. */
    public static void killAnotherPid(Context context, String... keepNames) {
        List<String> keep = Arrays.asList(keepNames);
        for (ProcessInfo info : getZygoteForkedProcessesByUid(context, Process.myUid())) {
            if (info.pid != Process.myPid() && !keep.contains(info.processName)) {
                Process.killProcess(info.pid);
            }
        }
    }
}
