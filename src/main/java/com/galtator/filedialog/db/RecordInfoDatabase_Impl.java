/*
 * Implements the database's storage layer the way Room expects. It provides an open helper that
 * creates, drops and checks the ImprotBean and ExprotBean tables, an invalidation tracker watching
 * both, a wipe of their rows, and lazily built DAOs. Room calls createOpenHelper while setting up
 * the database. The RoomOpenHelper delegate then runs createAllTables on a fresh file and
 * validateMigration after a migration. onOpen stores the opened handle and starts change tracking
 * before user callbacks run. Both DAO getters build their DAO once, under this instance's monitor.
 */
package com.galtator.filedialog.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class RecordInfoDatabase_Impl extends RecordInfoDatabase {
  /**
   * Volatile so the unlocked read in getExportDao sees only a fully built DAO published by another
   * thread; importDao below relies on the same.
   */
  private volatile ExportDao exportDao;

  private volatile ImportDao importDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) matches version = 1 on the @Database. The two hash strings passed after the
    // delegate are what RoomOpenHelper checks against room_master_table when the file opens, so
    // schema edits here must come with matching hashes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both tables get identical columns. Boolean fields are stored as INTEGER NOT NULL, and
        // AUTOINCREMENT on file_id keeps SQLite from reusing ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImprotBean` (`file_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isAutomaticInstall` INTEGER NOT NULL, `name` TEXT, `path` TEXT, `fileTypeInt` INTEGER NOT NULL, `childCount` INTEGER NOT NULL, `size` INTEGER NOT NULL, `fileState` TEXT, `fileStateCode` INTEGER NOT NULL, `vmosPath` TEXT, `dbDate` INTEGER NOT NULL, `apkPackageName` TEXT, `apkName` TEXT, `isDir` INTEGER NOT NULL, `romId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExprotBean` (`file_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isAutomaticInstall` INTEGER NOT NULL, `name` TEXT, `path` TEXT, `fileTypeInt` INTEGER NOT NULL, `childCount` INTEGER NOT NULL, `size` INTEGER NOT NULL, `fileState` TEXT, `fileStateCode` INTEGER NOT NULL, `vmosPath` TEXT, `dbDate` INTEGER NOT NULL, `apkPackageName` TEXT, `apkName` TEXT, `isDir` INTEGER NOT NULL, `romId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, however often tables are
        // recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ac6c4b599040af4d6fb3504e87261a0b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `ImprotBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ExprotBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before user callbacks run, so
        // both see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, SQL type, not-null flag and primary-key position. Position 1
        // marks file_id as the only key column; 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsImprotBean = new HashMap<String, TableInfo.Column>(15);
        _columnsImprotBean.put("file_id", new TableInfo.Column("file_id", "INTEGER", true, 1));
        _columnsImprotBean.put("isAutomaticInstall", new TableInfo.Column("isAutomaticInstall", "INTEGER", true, 0));
        _columnsImprotBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsImprotBean.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsImprotBean.put("fileTypeInt", new TableInfo.Column("fileTypeInt", "INTEGER", true, 0));
        _columnsImprotBean.put("childCount", new TableInfo.Column("childCount", "INTEGER", true, 0));
        _columnsImprotBean.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsImprotBean.put("fileState", new TableInfo.Column("fileState", "TEXT", false, 0));
        _columnsImprotBean.put("fileStateCode", new TableInfo.Column("fileStateCode", "INTEGER", true, 0));
        _columnsImprotBean.put("vmosPath", new TableInfo.Column("vmosPath", "TEXT", false, 0));
        _columnsImprotBean.put("dbDate", new TableInfo.Column("dbDate", "INTEGER", true, 0));
        _columnsImprotBean.put("apkPackageName", new TableInfo.Column("apkPackageName", "TEXT", false, 0));
        _columnsImprotBean.put("apkName", new TableInfo.Column("apkName", "TEXT", false, 0));
        _columnsImprotBean.put("isDir", new TableInfo.Column("isDir", "INTEGER", true, 0));
        _columnsImprotBean.put("romId", new TableInfo.Column("romId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImprotBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImprotBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImprotBean = new TableInfo("ImprotBean", _columnsImprotBean, _foreignKeysImprotBean, _indicesImprotBean);
        final TableInfo _existingImprotBean = TableInfo.read(_db, "ImprotBean");
        // TableInfo equality compares columns, foreign keys and indices. So a renamed column, a
        // changed type or a changed nullability left by a migration throws here and stops the
        // open.
        if (! _infoImprotBean.equals(_existingImprotBean)) {
          throw new IllegalStateException("Migration didn't properly handle ImprotBean(com.galtator.filedialog.bean.ImprotBean).\n"
                  + " Expected:\n" + _infoImprotBean + "\n"
                  + " Found:\n" + _existingImprotBean);
        }
        // ExprotBean is checked the same way with the same fifteen columns. A change to one
        // entity's fields must be mirrored only in that entity's block.
        final HashMap<String, TableInfo.Column> _columnsExprotBean = new HashMap<String, TableInfo.Column>(15);
        _columnsExprotBean.put("file_id", new TableInfo.Column("file_id", "INTEGER", true, 1));
        _columnsExprotBean.put("isAutomaticInstall", new TableInfo.Column("isAutomaticInstall", "INTEGER", true, 0));
        _columnsExprotBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsExprotBean.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsExprotBean.put("fileTypeInt", new TableInfo.Column("fileTypeInt", "INTEGER", true, 0));
        _columnsExprotBean.put("childCount", new TableInfo.Column("childCount", "INTEGER", true, 0));
        _columnsExprotBean.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsExprotBean.put("fileState", new TableInfo.Column("fileState", "TEXT", false, 0));
        _columnsExprotBean.put("fileStateCode", new TableInfo.Column("fileStateCode", "INTEGER", true, 0));
        _columnsExprotBean.put("vmosPath", new TableInfo.Column("vmosPath", "TEXT", false, 0));
        _columnsExprotBean.put("dbDate", new TableInfo.Column("dbDate", "INTEGER", true, 0));
        _columnsExprotBean.put("apkPackageName", new TableInfo.Column("apkPackageName", "TEXT", false, 0));
        _columnsExprotBean.put("apkName", new TableInfo.Column("apkName", "TEXT", false, 0));
        _columnsExprotBean.put("isDir", new TableInfo.Column("isDir", "INTEGER", true, 0));
        _columnsExprotBean.put("romId", new TableInfo.Column("romId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExprotBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExprotBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExprotBean = new TableInfo("ExprotBean", _columnsExprotBean, _foreignKeysExprotBean, _indicesExprotBean);
        final TableInfo _existingExprotBean = TableInfo.read(_db, "ExprotBean");
        if (! _infoExprotBean.equals(_existingExprotBean)) {
          throw new IllegalStateException("Migration didn't properly handle ExprotBean(com.galtator.filedialog.bean.ExprotBean).\n"
                  + " Expected:\n" + _infoExprotBean + "\n"
                  + " Found:\n" + _existingExprotBean);
        }
      }
    }, "ac6c4b599040af4d6fb3504e87261a0b", "8e4836a714d31394b1dfc459c4ad64ae");
    // The helper gets the configured file name and the callback above, and is built by the factory
    // carried in the Room configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to the tables named here notify observers. A new entity table must be added
    // here, or queries over it will not refresh.
    return new InvalidationTracker(this, "ImprotBean","ExprotBean");
  }

  @Override
  public void clearAllTables() {
    // Unless main-thread queries were allowed, this throws on the main thread, because the deletes
    // and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. Either both tables are emptied, or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImprotBean`");
      _db.execSQL("DELETE FROM `ExprotBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when the deletes failed. The checkpoint moves write-ahead-log content into the
      // main file. VACUUM is skipped while an outer transaction is still open, since SQLite will
      // not vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImportDao getImportDao() {
    // Double-checked: the fast path reads the volatile field without locking. The second null test
    // inside the lock stops two threads that both saw null from building two DAOs.
    if (importDao != null) {
      return importDao;
    } else {
      // Locks on this, the same monitor as the synchronized getImportInfoDao and getExprotInfoDao
      // in RecordInfoDatabase, so all DAO construction is serialised.
      synchronized(this) {
        if(importDao == null) {
          importDao = new CameraEngine(this);
        }
        return importDao;
      }
    }
  }

  @Override
  public ExportDao getExportDao() {
    // Same double-checked construction as getImportDao, guarded by the same monitor.
    if (exportDao != null) {
      return exportDao;
    } else {
      synchronized(this) {
        if(exportDao == null) {
          exportDao = new ExportDaoImpl(this);
        }
        return exportDao;
      }
    }
  }
}
