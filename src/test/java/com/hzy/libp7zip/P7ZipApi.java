package com.hzy.libp7zip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the 7z library the app calls by reflection: records each command and reports success (0). */
public class P7ZipApi {
    public static final List<String> commands = new CopyOnWriteArrayList<>();

    public static int executeCommand(String command) {
        commands.add(command);
        return 0;
    }
}
