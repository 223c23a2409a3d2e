package com.galtator.recoverylib.service;

import java.io.File;

/** Makes finished backups for the tests of other packages. */
public class BackupManagerTestData {
    public static File backup(File folder, String name) throws Exception {
        return BackupManagerTest.backup(folder, name);
    }
}
