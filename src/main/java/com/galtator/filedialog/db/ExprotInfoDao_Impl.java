/*
 * Implements the ExprotBean table access declared in ExprotInfoDao on top of a RoomDatabase. The
 * constructor prepares reusable statement holders: entity adapters that bind all fifteen columns
 * for insert, key-only delete and full update, plus shared statements for the fixed UPDATE and
 * DELETE queries. Every write wraps its work in a transaction that commits only if no exception
 * escaped. Every read binds its arguments into a pooled query, walks the cursor and copies each
 * row into a new ExprotBean. Statements and cursors are released in finally blocks in every
 * method, so callers only pass in the database.
 */
package com.galtator.filedialog.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtator.filedialog.bean.ExprotBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are raw types, so calls through them would otherwise raise unchecked
 * warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExprotInfoDao_Impl implements ExprotInfoDao {
  // Every adapter and statement below is bound to this database, which also supplies the
  // transaction and query calls used by each method.
  private final RoomDatabase __db;

  // Backs insert and insertAll; each bean passed to it is written through the bind method defined
  // in the constructor.
  private final EntityInsertionAdapter __insertionAdapterOfExprotBean;

  // Shared by delete and deleteAll; it matches rows only by file_id, so every other field of the
  // passed beans is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExprotBean;

  // Shared by update and updateAll; it rewrites every column of the row whose file_id equals the
  // bean's file_id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExprotBean;

  // Each SharedSQLiteStatement holds one fixed query that is handed out through acquire and
  // returned through release, so repeated calls reuse a statement instead of preparing new SQL
  // each time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIDName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVmID;

  // Only creates the statement holders; none of them runs a query here.
  public ExprotInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Pairs the INSERT text with a per-bean binder; the adapter calls bind once for each bean it
    // writes.
    this.__insertionAdapterOfExprotBean = new EntityInsertionAdapter<ExprotBean>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind. nullif(?, 0) sends a
        // file_id of 0 as NULL, which lets SQLite assign the key when file_id is an integer
        // primary key. OR ABORT makes a constraint clash throw and undo the statement.
        return "INSERT OR ABORT INTO `ExprotBean`(`file_id`,`isAutomaticInstall`,`name`,`path`,`fileTypeInt`,`childCount`,`size`,`fileState`,`fileStateCode`,`vmosPath`,`dbDate`,`apkPackageName`,`apkName`,`isDir`,`romId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExprotBean value) {
        // Position 1 feeds nullif. A bean left at file_id 0 is stored as a new row, while any
        // other value is stored as given.
        stmt.bindLong(1, value.getFile_id());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; reads turn any nonzero
        // value back into true.
        _tmp = value.isAutomaticInstall() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Each String column is null-checked because bindString rejects null; bindNull stores SQL
        // NULL instead.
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
        // Numeric fields are bound straight as longs. Every index must match the column's position
        // in the list returned by createQuery, or values land in the wrong column.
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
        // isDir is an int in the bean, unlike isAutomaticInstall, so whatever number the bean
        // holds is stored unchanged.
        stmt.bindLong(14, value.getIsDir());
        stmt.bindLong(15, value.getRomId());
      }
    };
    // Used per bean by handleMultiple; each bean runs this DELETE once.
    this.__deletionAdapterOfExprotBean = new EntityDeletionOrUpdateAdapter<ExprotBean>(__db) {
      @Override
      public String createQuery() {
        // Deletes by key alone. A bean whose file_id has no row adds 0 to the returned count.
        return "DELETE FROM `ExprotBean` WHERE `file_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExprotBean value) {
        stmt.bindLong(1, value.getFile_id());
      }
    };
    // Uses the same binding layout as the insert adapter, with one extra placeholder for the WHERE
    // key.
    this.__updateAdapterOfExprotBean = new EntityDeletionOrUpdateAdapter<ExprotBean>(__db) {
      @Override
      public String createQuery() {
        // Sets all fifteen columns, file_id included, on the row found through placeholder 16. OR
        // ABORT turns a constraint clash into an exception.
        return "UPDATE OR ABORT `ExprotBean` SET `file_id` = ?,`isAutomaticInstall` = ?,`name` = ?,`path` = ?,`fileTypeInt` = ?,`childCount` = ?,`size` = ?,`fileState` = ?,`fileStateCode` = ?,`vmosPath` = ?,`dbDate` = ?,`apkPackageName` = ?,`apkName` = ?,`isDir` = ?,`romId` = ? WHERE `file_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExprotBean value) {
        // Unlike the insert, file_id is bound directly here, with no nullif, so a bean with
        // file_id 0 targets a row whose key is 0.
        stmt.bindLong(1, value.getFile_id());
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
        stmt.bindLong(14, value.getIsDir());
        stmt.bindLong(15, value.getRomId());
        // The WHERE key comes from the same bean as placeholder 1, so the stored key never
        // changes. A bean with no stored row updates nothing and is not inserted.
        stmt.bindLong(16, value.getFile_id());
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here is code, id, name, which differs from the updateName parameter
        // order id, name, code. Binding therefore follows SQL position, not Java position.
        final String _query = "UPDATE ExprotBean SET fileStateCode=? Where file_id=? AND name=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes a bare id, so callers can delete a row without building a bean.
        final String _query = "DELETE FROM ExprotBean Where file_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIDName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold; a row with the right id but another name is kept.
        final String _query = "DELETE FROM ExprotBean Where file_id=? AND name=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVmID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One call can remove many rows, since romId is not the key.
        final String _query = "DELETE FROM ExprotBean Where romId=?";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction. If any row aborts, the exception skips
  // setTransactionSuccessful and endTransaction rolls back the rows already written in this call,
  // so the list is stored all or nothing. No ids are returned.
  @Override
  public void insertAll(List<ExprotBean> lists) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfExprotBean.insert(lists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the same all-or-nothing transaction as insertAll, but also reports the new row ids.
  @Override
  public long[] insert(ExprotBean... exprotBeans) {
    __db.beginTransaction();
    try {
      // The returned array runs parallel to the arguments; for example, three beans give three row
      // ids in the same order.
      long[] _result = __insertionAdapterOfExprotBean.insertAndReturnIdsArray(exprotBeans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the key delete once per bean and sums the affected rows. For example,
  // three beans of which two still exist in the table return 2.
  @Override
  public int delete(ExprotBean... exprotBeans) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfExprotBean.handleMultiple(exprotBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Same as delete but takes a List. An empty list runs no statement and returns 0.
  @Override
  public int deleteAll(List<ExprotBean> exprotbeans) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfExprotBean.handleMultiple(exprotbeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Counts only rows whose file_id matched. A 0 result means nothing was written, because a
  // missing row is not created.
  @Override
  public int update(ExprotBean... exprotBeans) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfExprotBean.handleMultiple(exprotBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // List form of update with the same transaction and counting. A failure on any bean rolls back
  // the earlier ones in this call.
  @Override
  public int updateAll(List<ExprotBean> exprotbeans) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfExprotBean.handleMultiple(exprotbeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes only the fileStateCode column of rows that match both file_id and name. The
  // affected-row count from executeUpdateDelete is not returned.
  @Override
  public void updateName(long id, String name, int code) {
    // The shared statement is acquired before the transaction and released after endTransaction in
    // finally, so a failed bind or execute still returns it for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, code);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 3;
      // A null name is bound as NULL, and NULL never equals anything in SQL, so that call changes
      // no rows.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  // Returns the number of deleted rows, or 0 when no row has that file_id.
  @Override
  public int deleteID(long file_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, file_id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteID.release(_stmt);
    }
  }

  // Both the id and the name must match, so a wrong name leaves the row in place and the method
  // returns 0.
  @Override
  public int deleteIDName(long file_id, String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIDName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, file_id);
      _argIndex = 2;
      // A null name matches no row here either, giving 0.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIDName.release(_stmt);
    }
  }

  // Returns how many rows belonged to that romId; the int is widened to long for binding.
  @Override
  public int deleteVmID(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVmID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteVmID.release(_stmt);
    }
  }

  // Runs without its own transaction. Rows come newest first by dbDate, so a row with dbDate 200
  // precedes one with 100. An unknown romId yields an empty list, never null.
  @Override
  public List<ExprotBean> getAllInfo(int id) {
    final String _sql = "SELECT * FROM ExprotBean Where romId=? order by dbDate desc";
    // The query object comes from a pool sized by its argument count, 1 here. release() in finally
    // returns it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop. getColumnIndexOrThrow throws if a
      // column is missing, rather than reading the wrong one.
      final int _cursorIndexOffile_id = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfisAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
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
      // Presizing to the row count avoids growing the list while rows are copied.
      final List<ExprotBean> _result = new ArrayList<ExprotBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExprotBean _item;
        // Each row fills a fresh bean through its setters, so no bean is shared between list
        // entries.
        _item = new ExprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOffile_id);
        _item.setFile_id(_tmpFile_id);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfisAutomaticInstall);
        // Any nonzero stored value reads as true, the inverse of the 1/0 written by the adapters.
        _tmpIsAutomaticInstall = _tmp != 0;
        _item.setAutomaticInstall(_tmpIsAutomaticInstall);
        final String _tmpName;
        // getString returns null for a NULL column, so text stored as NULL comes back as null.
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
        _item.setIsDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _item.setRomId(_tmpRomId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Exact match on name across all romIds. Every matching row is returned, so the list may hold
  // several entries.
  @Override
  public List<ExprotBean> getInfoOne(String name) {
    final String _sql = "SELECT * FROM ExprotBean Where name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name matches no rows and yields an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOffile_id = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfisAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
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
      final List<ExprotBean> _result = new ArrayList<ExprotBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExprotBean _item;
        _item = new ExprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOffile_id);
        _item.setFile_id(_tmpFile_id);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfisAutomaticInstall);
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
        _item.setIsDir(_tmpIsDir);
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

  // The name is used unchanged as a LIKE pattern. "%log%" finds any name containing log, while
  // "log" matches only names equal to it, ignoring ASCII case as SQLite's LIKE does by default.
  @Override
  public List<ExprotBean> getInfoSearch(String name, int id) {
    final String _sql = "SELECT * FROM ExprotBean Where romId=? AND name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The romId is bound first because it comes first in the SQL, even though it is the second
    // Java parameter.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOffile_id = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfisAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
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
      final List<ExprotBean> _result = new ArrayList<ExprotBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExprotBean _item;
        _item = new ExprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOffile_id);
        _item.setFile_id(_tmpFile_id);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfisAutomaticInstall);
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
        _item.setIsDir(_tmpIsDir);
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

  // Reads at most one row: moveToFirst takes the first match, and any further matching rows are
  // ignored.
  @Override
  public ExprotBean getInfoState(long file_id) {
    final String _sql = "SELECT * FROM ExprotBean Where file_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, file_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOffile_id = _cursor.getColumnIndexOrThrow("file_id");
      final int _cursorIndexOfisAutomaticInstall = _cursor.getColumnIndexOrThrow("isAutomaticInstall");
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
      final ExprotBean _result;
      // A false result means the cursor is empty, which leads to the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new ExprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOffile_id);
        _result.setFile_id(_tmpFile_id);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfisAutomaticInstall);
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
        _result.setIsDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _result.setRomId(_tmpRomId);
      } else {
        // Null is the only signal that no row has this file_id; nothing is thrown, so callers must
        // check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on both the found and the not-found path, and also when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
