/*
 * Stores and reads FileItem rows in the ImprotBean table of a Room database, as the ImportDao
 * implementation. The constructor builds one insert adapter, one delete adapter and one update
 * adapter keyed on file_id, plus four reusable SQL statements, all tied to the same database. Each
 * write method runs inside a transaction that is marked successful only after its statement
 * returns, so an exception undoes the whole call. Each read method binds its arguments to a pooled
 * query and copies every column of each cursor row into a new FileItem. It then closes the cursor
 * and releases the query before returning.
 */
package com.galtator.filedialog.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileItem;

/**
 * Apart from the database, the only state is the adapters and statements built in the constructor,
 * so one instance can serve every call. Column names and SQL text must match the ImprotBean table;
 * a renamed column fails only at run time, in getColumnIndexOrThrow or in the statement compile.
 */
public final class CameraEngine implements ImportDao {
  /**
   * Every adapter and statement below is created against this database, and every write method
   * opens its transaction on it.
   */
  private final RoomDatabase db;

  /**
   * The insert adapter compiles its SQL once and reuses the statement for each item inserted
   * through it.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * The delete and update adapters match rows by file_id alone. Each returns how many rows it
   * actually touched.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared statements keep one compiled statement for reuse. Each acquire must be paired with a
   * release after execution, as the methods below do in finally blocks.
   */
  private final SharedSQLiteStatement updateFileStateCodeStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteByIdAndNameStatement;

  private final SharedSQLiteStatement deleteByRomIdStatement;

  public CameraEngine(final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<FileItem>(db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions below. Position 1 is file_id, wrapped in
        // nullif so that a file id of 0 is stored as NULL; if file_id is an integer primary key,
        // SQLite then assigns a fresh row id. OR ABORT makes a constraint conflict throw and undo
        // this statement.
        return "INSERT OR ABORT INTO `ImprotBean`(`file_id`,`isAutomaticInstall`,`name`,`path`,`fileTypeInt`,`childCount`,`size`,`fileState`,`fileStateCode`,`vmosPath`,`dbDate`,`apkPackageName`,`apkName`,`isDir`,`romId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileItem value) {
        // An item whose getFileId returns 0 reaches nullif as 0 and is inserted as NULL. An id
        // such as 42 is inserted as 42.
        stmt.bindLong(1, value.getFileId());
        final int _tmp;
        // The boolean is stored as the integer 1 or 0. The queries turn any non-zero value back
        // into true.
        _tmp = value.isAutomaticInstall() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // SQLite's bindString rejects null, so each nullable string column is bound with bindNull
        // and stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        // Numeric fields are bound without checks; int values widen to long without loss.
        stmt.bindLong(5, value.getFileTypeInt());
        stmt.bindLong(6, value.getChildCount());
        stmt.bindLong(7, value.getSize());
        if (value.getFileState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileState());
        }
        stmt.bindLong(9, value.getFileStateCode());
        if (value.getVmosPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVmosPath());
        }
        stmt.bindLong(11, value.getDbDate());
        if (value.getApkPackageName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApkPackageName());
        }
        if (value.getApkName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getApkName());
        }
        // getDir supplies a number that goes into the isDir column as is. The queries pass it back
        // to setDir unchanged, not as a boolean.
        stmt.bindLong(14, value.getDir());
        // romId is the grouping key that queryByRomId, queryByRomIdAndName and deleteByRomId
        // filter on.
        stmt.bindLong(15, value.getRomId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FileItem>(db) {
      @Override
      public String createQuery() {
        // Only file_id identifies the row, so the other fields of the passed item are ignored. An
        // item whose id has no row deletes nothing.
        return "DELETE FROM `ImprotBean` WHERE `file_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileItem value) {
        stmt.bindLong(1, value.getFileId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FileItem>(db) {
      @Override
      public String createQuery() {
        // Every column, file_id included, is rewritten for the row whose file_id equals the item's
        // id. OR ABORT makes a constraint conflict throw.
        return "UPDATE OR ABORT `ImprotBean` SET `file_id` = ?,`isAutomaticInstall` = ?,`name` = ?,`path` = ?,`fileTypeInt` = ?,`childCount` = ?,`size` = ?,`fileState` = ?,`fileStateCode` = ?,`vmosPath` = ?,`dbDate` = ?,`apkPackageName` = ?,`apkName` = ?,`isDir` = ?,`romId` = ? WHERE `file_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileItem value) {
        // file_id is bound at position 1 for SET and again at position 16 for WHERE, with the same
        // value. An update therefore never moves a row to a different id.
        stmt.bindLong(1, value.getFileId());
        final int _tmp;
        _tmp = value.isAutomaticInstall() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getFileTypeInt());
        stmt.bindLong(6, value.getChildCount());
        stmt.bindLong(7, value.getSize());
        if (value.getFileState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileState());
        }
        stmt.bindLong(9, value.getFileStateCode());
        if (value.getVmosPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVmosPath());
        }
        stmt.bindLong(11, value.getDbDate());
        if (value.getApkPackageName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApkPackageName());
        }
        if (value.getApkName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getApkName());
        }
        stmt.bindLong(14, value.getDir());
        stmt.bindLong(15, value.getRomId());
        // This is the WHERE key. An item whose id matches no row updates nothing and counts 0.
        stmt.bindLong(16, value.getFileId());
      }
    };
    // fileStateCode is the only column changed, and the row must match both file_id and name.
    this.updateFileStateCodeStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ImprotBean SET fileStateCode=? Where file_id=? AND name=?";
        return _query;
      }
    };
    // Parameter 1 is file_id. Like the other shared statements, it must be acquired and released
    // around each use.
    this.deleteByIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ImprotBean Where file_id=?";
        return _query;
      }
    };
    // Both file_id and name must match, so a row with the right id but a different name is kept.
    this.deleteByIdAndNameStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ImprotBean Where file_id=? AND name=?";
        return _query;
      }
    };
    // Removes every row with the given romId, whatever its file_id or name.
    this.deleteByRomIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ImprotBean Where romId=?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertItems(FileItem... items) {
    // All inserts share one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back rows this call already inserted.
    db.beginTransaction();
    try {
      // Returns one row id per item, in the order the items were given. An empty argument gives an
      // empty array.
      long[] _result = insertAdapter.insertAndReturnIdsArray(items);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteItems(FileItem... items) {
    // total is the sum of rows removed by each item's delete. An item with no matching row adds 0,
    // so duplicates count once: deleting items with ids 5, 5 and 9, where only 5 exists, returns
    // 1.
    int total = 0;
    db.beginTransaction();
    try {
      // If any delete throws, the rows already removed in this call are restored when
      // endTransaction rolls back.
      total += deleteAdapter.handleMultiple(items);
      db.setTransactionSuccessful();
      return total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteList(List<FileItem> list) {
    // Behaves the same as deleteItems but takes a List. An empty list returns 0 after committing
    // an empty transaction.
    int total = 0;
    db.beginTransaction();
    try {
      total += deleteAdapter.handleMultiple(list);
      db.setTransactionSuccessful();
      return total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateItems(FileItem... items) {
    // Returns the number of rows actually changed. Items whose file_id is absent add 0 without
    // error, so a result below items.length means some ids had no row.
    int total = 0;
    db.beginTransaction();
    try {
      // One failing update, for example an OR ABORT conflict, rolls back every update made earlier
      // in the same call.
      total += updateAdapter.handleMultiple(items);
      db.setTransactionSuccessful();
      return total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateFileState(long fileId, String oldName, int state) {
    // The statement is acquired before the transaction begins. It is released in finally after
    // endTransaction, so it returns for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = updateFileStateCodeStatement.acquire();
    db.beginTransaction();
    try {
      // Arguments follow the SQL's placeholder order: state first, then fileId, then the name.
      // This differs from the method's own parameter order.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, fileId);
      _argIndex = 3;
      // A null oldName binds NULL. Because name=NULL is never true in SQL, no row changes in that
      // case.
      if (oldName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, oldName);
      }
      // The affected-row count is dropped. A call that matches no row returns normally and leaves
      // the table as it was.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateFileStateCodeStatement.release(_stmt);
    }
  }

  @Override
  public int deleteByRomId(int id) {
    // Acquired and released with the same pairing as updateFileState, and the count is taken
    // inside the transaction.
    final SupportSQLiteStatement _stmt = deleteByRomIdStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // The number of rows deleted, or 0 when no row has this romId.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteByRomIdStatement.release(_stmt);
    }
  }

  @Override
  public List<FileItem> queryByRomId(int id) {
    // Rows are ordered by dbDate from largest to smallest. Rows with equal dbDate values have no
    // guaranteed order among themselves.
    final String _sql = "SELECT * FROM ImprotBean Where romId=? order by dbDate desc";
    // The second argument is the placeholder count, 1 here. The query object comes from a shared
    // pool and must be released once, in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Reads open no transaction of their own, unlike the write methods in this class.
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are resolved once before the loop, not per row. getColumnIndexOrThrow
      // throws if the result lacks a column instead of returning -1.
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfIsAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfFileTypeInt = _cursor.getColumnIndexOrThrow("fileTypeInt");
      final int _cursorIndexOfChildCount = _cursor.getColumnIndexOrThrow("childCount");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfFileState = _cursor.getColumnIndexOrThrow("fileState");
      final int _cursorIndexOfFileStateCode = _cursor.getColumnIndexOrThrow("fileStateCode");
      final int _cursorIndexOfVmosPath = _cursor.getColumnIndexOrThrow("vmosPath");
      final int _cursorIndexOfDbDate = _cursor.getColumnIndexOrThrow("dbDate");
      final int _cursorIndexOfApkPackageName = _cursor.getColumnIndexOrThrow("apkPackageName");
      final int _cursorIndexOfApkName = _cursor.getColumnIndexOrThrow("apkName");
      final int _cursorIndexOfIsDir = _cursor.getColumnIndexOrThrow("isDir");
      final int _cursorIndexOfRomId = _cursor.getColumnIndexOrThrow("romId");
      // Sized from the row count, so the list does not grow while filling. No matching row gives
      // an empty list, not null.
      final List<FileItem> _result = new ArrayList<FileItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileItem _item;
        _item = new FileItem();
        final long _tmpFileId;
        _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFileId(_tmpFileId);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutomaticInstall);
        // Any non-zero stored value reads as true, so both 1 and 2 give true; only 0 gives false.
        _tmpIsAutomaticInstall = _tmp != 0;
        _item.setAutomaticInstall(_tmpIsAutomaticInstall);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final int _tmpFileTypeInt;
        _tmpFileTypeInt = _cursor.getInt(_cursorIndexOfFileTypeInt);
        _item.setFileTypeInt(_tmpFileTypeInt);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        _item.setChildCount(_tmpChildCount);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpFileState;
        _tmpFileState = _cursor.getString(_cursorIndexOfFileState);
        _item.setFileState(_tmpFileState);
        final int _tmpFileStateCode;
        _tmpFileStateCode = _cursor.getInt(_cursorIndexOfFileStateCode);
        _item.setFileStateCode(_tmpFileStateCode);
        final String _tmpVmosPath;
        _tmpVmosPath = _cursor.getString(_cursorIndexOfVmosPath);
        _item.setVmosPath(_tmpVmosPath);
        final long _tmpDbDate;
        _tmpDbDate = _cursor.getLong(_cursorIndexOfDbDate);
        _item.setDbDate(_tmpDbDate);
        final String _tmpApkPackageName;
        _tmpApkPackageName = _cursor.getString(_cursorIndexOfApkPackageName);
        _item.setApkPackageName(_tmpApkPackageName);
        final String _tmpApkName;
        _tmpApkName = _cursor.getString(_cursorIndexOfApkName);
        _item.setApkName(_tmpApkName);
        final int _tmpIsDir;
        _tmpIsDir = _cursor.getInt(_cursorIndexOfIsDir);
        // isDir is copied as a number, matching how insert and update wrote it.
        _item.setDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _item.setRomId(_tmpRomId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block runs even if copying a row throws. The cursor is closed and the pooled
      // query released on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileItem> queryByName(String name) {
    // Matches the name with =, not LIKE, so wildcard characters in the argument are compared
    // literally. No match gives an empty list.
    final String _sql = "SELECT * FROM ImprotBean Where name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and name=NULL matches no row, so the result is then always empty.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfIsAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfFileTypeInt = _cursor.getColumnIndexOrThrow("fileTypeInt");
      final int _cursorIndexOfChildCount = _cursor.getColumnIndexOrThrow("childCount");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfFileState = _cursor.getColumnIndexOrThrow("fileState");
      final int _cursorIndexOfFileStateCode = _cursor.getColumnIndexOrThrow("fileStateCode");
      final int _cursorIndexOfVmosPath = _cursor.getColumnIndexOrThrow("vmosPath");
      final int _cursorIndexOfDbDate = _cursor.getColumnIndexOrThrow("dbDate");
      final int _cursorIndexOfApkPackageName = _cursor.getColumnIndexOrThrow("apkPackageName");
      final int _cursorIndexOfApkName = _cursor.getColumnIndexOrThrow("apkName");
      final int _cursorIndexOfIsDir = _cursor.getColumnIndexOrThrow("isDir");
      final int _cursorIndexOfRomId = _cursor.getColumnIndexOrThrow("romId");
      // The row-to-FileItem copy below is the same as in queryByRomId. A change to one column's
      // mapping must be repeated in every query here and in both write adapters.
      final List<FileItem> _result = new ArrayList<FileItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileItem _item;
        _item = new FileItem();
        final long _tmpFileId;
        _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFileId(_tmpFileId);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutomaticInstall);
        _tmpIsAutomaticInstall = _tmp != 0;
        _item.setAutomaticInstall(_tmpIsAutomaticInstall);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final int _tmpFileTypeInt;
        _tmpFileTypeInt = _cursor.getInt(_cursorIndexOfFileTypeInt);
        _item.setFileTypeInt(_tmpFileTypeInt);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        _item.setChildCount(_tmpChildCount);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpFileState;
        _tmpFileState = _cursor.getString(_cursorIndexOfFileState);
        _item.setFileState(_tmpFileState);
        final int _tmpFileStateCode;
        _tmpFileStateCode = _cursor.getInt(_cursorIndexOfFileStateCode);
        _item.setFileStateCode(_tmpFileStateCode);
        final String _tmpVmosPath;
        _tmpVmosPath = _cursor.getString(_cursorIndexOfVmosPath);
        _item.setVmosPath(_tmpVmosPath);
        final long _tmpDbDate;
        _tmpDbDate = _cursor.getLong(_cursorIndexOfDbDate);
        _item.setDbDate(_tmpDbDate);
        final String _tmpApkPackageName;
        _tmpApkPackageName = _cursor.getString(_cursorIndexOfApkPackageName);
        _item.setApkPackageName(_tmpApkPackageName);
        final String _tmpApkName;
        _tmpApkName = _cursor.getString(_cursorIndexOfApkName);
        _item.setApkName(_tmpApkName);
        final int _tmpIsDir;
        _tmpIsDir = _cursor.getInt(_cursorIndexOfIsDir);
        _item.setDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _item.setRomId(_tmpRomId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileItem> queryByRomIdAndName(String name, int id) {
    // name is a LIKE pattern, so the caller supplies any wildcards. "%report%" matches any name
    // containing report, while "report" matches only that whole name; SQLite's default LIKE
    // ignores ASCII case. No ORDER BY is given, so row order is not fixed.
    final String _sql = "SELECT * FROM ImprotBean Where romId=? AND name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // romId is bound first because its placeholder comes first in the SQL, even though it is the
    // method's second parameter.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null pattern makes LIKE yield NULL, which excludes every row, so the list comes back
    // empty.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfIsAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfFileTypeInt = _cursor.getColumnIndexOrThrow("fileTypeInt");
      final int _cursorIndexOfChildCount = _cursor.getColumnIndexOrThrow("childCount");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfFileState = _cursor.getColumnIndexOrThrow("fileState");
      final int _cursorIndexOfFileStateCode = _cursor.getColumnIndexOrThrow("fileStateCode");
      final int _cursorIndexOfVmosPath = _cursor.getColumnIndexOrThrow("vmosPath");
      final int _cursorIndexOfDbDate = _cursor.getColumnIndexOrThrow("dbDate");
      final int _cursorIndexOfApkPackageName = _cursor.getColumnIndexOrThrow("apkPackageName");
      final int _cursorIndexOfApkName = _cursor.getColumnIndexOrThrow("apkName");
      final int _cursorIndexOfIsDir = _cursor.getColumnIndexOrThrow("isDir");
      final int _cursorIndexOfRomId = _cursor.getColumnIndexOrThrow("romId");
      final List<FileItem> _result = new ArrayList<FileItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileItem _item;
        _item = new FileItem();
        final long _tmpFileId;
        _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFileId(_tmpFileId);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutomaticInstall);
        _tmpIsAutomaticInstall = _tmp != 0;
        _item.setAutomaticInstall(_tmpIsAutomaticInstall);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final int _tmpFileTypeInt;
        _tmpFileTypeInt = _cursor.getInt(_cursorIndexOfFileTypeInt);
        _item.setFileTypeInt(_tmpFileTypeInt);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        _item.setChildCount(_tmpChildCount);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpFileState;
        _tmpFileState = _cursor.getString(_cursorIndexOfFileState);
        _item.setFileState(_tmpFileState);
        final int _tmpFileStateCode;
        _tmpFileStateCode = _cursor.getInt(_cursorIndexOfFileStateCode);
        _item.setFileStateCode(_tmpFileStateCode);
        final String _tmpVmosPath;
        _tmpVmosPath = _cursor.getString(_cursorIndexOfVmosPath);
        _item.setVmosPath(_tmpVmosPath);
        final long _tmpDbDate;
        _tmpDbDate = _cursor.getLong(_cursorIndexOfDbDate);
        _item.setDbDate(_tmpDbDate);
        final String _tmpApkPackageName;
        _tmpApkPackageName = _cursor.getString(_cursorIndexOfApkPackageName);
        _item.setApkPackageName(_tmpApkPackageName);
        final String _tmpApkName;
        _tmpApkName = _cursor.getString(_cursorIndexOfApkName);
        _item.setApkName(_tmpApkName);
        final int _tmpIsDir;
        _tmpIsDir = _cursor.getInt(_cursorIndexOfIsDir);
        _item.setDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _item.setRomId(_tmpRomId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileItem getByFileId(long fileId) {
    final String _sql = "SELECT * FROM ImprotBean Where file_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileId);
    // Unlike the list queries, the cursor here is only read at its first row.
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfIsAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfFileTypeInt = _cursor.getColumnIndexOrThrow("fileTypeInt");
      final int _cursorIndexOfChildCount = _cursor.getColumnIndexOrThrow("childCount");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfFileState = _cursor.getColumnIndexOrThrow("fileState");
      final int _cursorIndexOfFileStateCode = _cursor.getColumnIndexOrThrow("fileStateCode");
      final int _cursorIndexOfVmosPath = _cursor.getColumnIndexOrThrow("vmosPath");
      final int _cursorIndexOfDbDate = _cursor.getColumnIndexOrThrow("dbDate");
      final int _cursorIndexOfApkPackageName = _cursor.getColumnIndexOrThrow("apkPackageName");
      final int _cursorIndexOfApkName = _cursor.getColumnIndexOrThrow("apkName");
      final int _cursorIndexOfIsDir = _cursor.getColumnIndexOrThrow("isDir");
      final int _cursorIndexOfRomId = _cursor.getColumnIndexOrThrow("romId");
      final FileItem _result;
      // Only the first row is read. If file_id matched more than one row, the rest would be
      // ignored; if none matches, the method returns null, which callers must check.
      if (_cursor.moveToFirst()) {
        _result = new FileItem();
        final long _tmpFileId;
        _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        _result.setFileId(_tmpFileId);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutomaticInstall);
        _tmpIsAutomaticInstall = _tmp != 0;
        _result.setAutomaticInstall(_tmpIsAutomaticInstall);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
        final int _tmpFileTypeInt;
        _tmpFileTypeInt = _cursor.getInt(_cursorIndexOfFileTypeInt);
        _result.setFileTypeInt(_tmpFileTypeInt);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        _result.setChildCount(_tmpChildCount);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final String _tmpFileState;
        _tmpFileState = _cursor.getString(_cursorIndexOfFileState);
        _result.setFileState(_tmpFileState);
        final int _tmpFileStateCode;
        _tmpFileStateCode = _cursor.getInt(_cursorIndexOfFileStateCode);
        _result.setFileStateCode(_tmpFileStateCode);
        final String _tmpVmosPath;
        _tmpVmosPath = _cursor.getString(_cursorIndexOfVmosPath);
        _result.setVmosPath(_tmpVmosPath);
        final long _tmpDbDate;
        _tmpDbDate = _cursor.getLong(_cursorIndexOfDbDate);
        _result.setDbDate(_tmpDbDate);
        final String _tmpApkPackageName;
        _tmpApkPackageName = _cursor.getString(_cursorIndexOfApkPackageName);
        _result.setApkPackageName(_tmpApkPackageName);
        final String _tmpApkName;
        _tmpApkName = _cursor.getString(_cursorIndexOfApkName);
        _result.setApkName(_tmpApkName);
        final int _tmpIsDir;
        _tmpIsDir = _cursor.getInt(_cursorIndexOfIsDir);
        _result.setDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _result.setRomId(_tmpRomId);
      } else {
        // A missing id is reported as null rather than by an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closing here covers the null path too, so the cursor and pooled query are freed whether a
      // row was found or not.
      _cursor.close();
      _statement.release();
    }
  }
}
