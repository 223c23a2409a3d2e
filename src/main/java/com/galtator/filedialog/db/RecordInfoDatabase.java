/*
 * Keeps one process-wide Room database holding the FileItem and ExportItem entities. The first
 * getInstance call builds it and later calls reuse it. Room supplies the subclass that implements
 * the two abstract DAO getters. The two info DAOs are built here on first request and cached in
 * volatile fields.
 */
package com.galtator.filedialog.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.FileItem;
import unnamed.ExportItem;

@Database(entities = {FileItem.class, ExportItem.class}, exportSchema = false, version = 1)
abstract public class RecordInfoDatabase extends RoomDatabase {
    private static volatile RecordInfoDatabase instance;

    // Synchronized so two threads making the first call at once cannot build two databases over
    // the same file. The context passed on any later call is ignored.
    public static synchronized RecordInfoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    private static RecordInfoDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context,RecordInfoDatabase.class, "RecordInfoDatabase2.db")
                .build();
    }

    abstract public ExportDao getExportDao();

    abstract public ImportDao getImportDao();

    private volatile ImportInfoDao importInfoDao;
    private volatile ExprotInfoDao exprotInfoDao;

    // The record handler reads the same two tables through the ImprotBean/ExprotBean DAOs; they
    // are made once on this database, like the two above.
    public synchronized ImportInfoDao getImportInfoDao() {
        if (importInfoDao == null) {
            importInfoDao = new ImportInfoDao_Impl(this);
        }
        return importInfoDao;
    }

    public synchronized ExprotInfoDao getExprotInfoDao() {
        if (exprotInfoDao == null) {
            exprotInfoDao = new ExprotInfoDao_Impl(this);
        }
        return exprotInfoDao;
    }
}
