/*
 * Implements ImportInfoDao over a RoomDatabase by turning each call into SQL on the ImprotBean
 * table and mapping result rows back into ImprotBean objects. The constructor builds the adapters
 * and shared statements once. Each write method takes one of them, binds its parameters in the
 * order the SQL lists its placeholders, runs it inside a transaction, and releases it in a finally
 * block. Each read method acquires a pooled query, binds its arguments, copies fifteen columns per
 * row into new beans, and always closes the cursor and releases the query. Because writes use
 * begin, mark-successful and end in that order, an exception anywhere in a call rolls back the
 * whole call.
 */
package com.galtator.filedialog.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtator.filedialog.bean.ImprotBean;

import java.util.ArrayList;
import java.util.List;

public final class ImportInfoDao_Impl implements ImportInfoDao {
  /**
   * Database that every statement runs against and that owns the transactions the write methods
   * begin and end.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the fifteen-column INSERT used by both insert and insertAll. The one instance
   * is reused on every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfImprotBean;

  /**
   * Deletes by file_id alone, so the other fields of a bean passed to delete or deleteAll never
   * affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfImprotBean;

  /**
   * Rewrites every column of the row whose file_id equals the bean's. It is shared by update and
   * updateAll.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfImprotBean;

  /**
   * Shared statement behind updateName. It writes only fileStateCode, on rows that match both
   * file_id and name.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIDName;

  /**
   * Shared statement behind deleteVmID. It filters on the romId column.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteVmID;

  /**
   * Builds every adapter and shared statement up front. Each method later binds all of a
   * statement's placeholders before running it, so nothing bound by one call is relied on by the
   * next.
   */
  public ImportInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImprotBean = new EntityInsertionAdapter<ImprotBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a file_id of 0 as NULL, which SQLite replaces with a new rowid if
        // file_id is an INTEGER PRIMARY KEY; any other id is inserted as given. OR ABORT makes a
        // clash with an existing key throw rather than overwrite the row.
        return "INSERT OR ABORT INTO `ImprotBean`(`file_id`,`isAutomaticInstall`,`name`,`path`,`fileTypeInt`,`childCount`,`size`,`fileState`,`fileStateCode`,`vmosPath`,`dbDate`,`apkPackageName`,`apkName`,`isDir`,`romId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImprotBean value) {
        // Placeholder numbers follow the column list in the query: 1 is file_id and 15 is romId.
        // Changing the order on one side without the other writes values into the wrong columns
        // without any error.
        stmt.bindLong(1, value.getFile_id());
        final int _tmp;
        // The boolean is stored as 1 or 0; the readers below turn it back with != 0.
        _tmp = value.isAutomaticInstall() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Null strings go through bindNull rather than bindString. The same check repeats for
        // path, fileState, vmosPath, apkPackageName and apkName.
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
        // isDir is an int on the bean and is bound as a number, not converted to a boolean.
        stmt.bindLong(14, value.getIsDir());
        stmt.bindLong(15, value.getRomId());
      }
    };
    this.__deletionAdapterOfImprotBean = new EntityDeletionOrUpdateAdapter<ImprotBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ImprotBean` WHERE `file_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImprotBean value) {
        // Only the key is bound, matching the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getFile_id());
      }
    };
    this.__updateAdapterOfImprotBean = new EntityDeletionOrUpdateAdapter<ImprotBean>(__db) {
      @Override
      public String createQuery() {
        // Matches by file_id and overwrites every column, including file_id itself. A bean with no
        // matching row changes nothing and adds 0 to the returned count.
        return "UPDATE OR ABORT `ImprotBean` SET `file_id` = ?,`isAutomaticInstall` = ?,`name` = ?,`path` = ?,`fileTypeInt` = ?,`childCount` = ?,`size` = ?,`fileState` = ?,`fileStateCode` = ?,`vmosPath` = ?,`dbDate` = ?,`apkPackageName` = ?,`apkName` = ?,`isDir` = ?,`romId` = ? WHERE `file_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImprotBean value) {
        // Placeholders 1 to 15 are bound exactly as in the insert adapter, so both must change
        // together if a column is added.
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
        // Placeholder 16 is the WHERE key. It gets the same file_id as placeholder 1, so an update
        // never moves a row to a different id.
        stmt.bindLong(16, value.getFile_id());
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The binding order is fileStateCode, then file_id, then name, because the SET placeholder
        // comes before the WHERE ones.
        final String _query = "UPDATE ImprotBean SET fileStateCode=? Where file_id=? AND name=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ImprotBean Where file_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIDName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so a row with the right file_id but a different name is kept.
        final String _query = "DELETE FROM ImprotBean Where file_id=? AND name=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVmID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // deleteVmID binds its vmID argument here, which removes every row whose romId equals it.
        final String _query = "DELETE FROM ImprotBean Where romId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ImprotBean> lists) {
    // The transaction makes the batch all-or-nothing. If one row hits a constraint, the exception
    // skips setTransactionSuccessful, and endTransaction rolls back the rows already inserted in
    // this call.
    __db.beginTransaction();
    try {
      // An empty list inserts nothing and still commits.
      __insertionAdapterOfImprotBean.insert(lists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final ImprotBean... users) {
    __db.beginTransaction();
    try {
      // Returns one row id per bean, in argument order. The array is built inside the transaction
      // and reaches the caller only after endTransaction runs in finally.
      long[] _result = __insertionAdapterOfImprotBean.insertAndReturnIdsArray(users);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ImprotBean... users) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per bean and sums the rows affected. For example,
      // three beans whose ids are 4, 5 and 9, with no row for 9, give 1 + 1 + 0 = 2.
      _total +=__deletionAdapterOfImprotBean.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(final List<ImprotBean> lists) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Same counting as delete, but over a List. An empty list returns 0.
      _total +=__deletionAdapterOfImprotBean.handleMultiple(lists);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ImprotBean... users) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Counts rows actually rewritten. A bean whose file_id has no row adds 0, so a result lower
      // than the number of beans shows that some were missing.
      _total +=__updateAdapterOfImprotBean.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<ImprotBean> lists) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // List form of update with the same all-or-nothing transaction and the same summed count.
      _total +=__updateAdapterOfImprotBean.handleMultiple(lists);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateName(final long file_id, final String name, final int fileStateCode) {
    // The shared statement is acquired before the transaction begins and released after it ends in
    // finally. It therefore goes back for reuse whether or not the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, fileStateCode);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, file_id);
      _argIndex = 3;
      // A null name binds NULL. Because name = NULL is never true in SQL, the update then touches
      // no row.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // The affected-row count is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public int deleteID(final long file_id) {
    // Returns the number of rows removed, which is 0 when no row has that file_id.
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

  @Override
  public int deleteIDName(final long file_id, final String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIDName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, file_id);
      _argIndex = 2;
      // As in updateName, a null name matches nothing, so this returns 0.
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

  @Override
  public int deleteVmID(final int vmID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVmID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int vmID is widened to a long for binding and compared against romId.
      _stmt.bindLong(_argIndex, vmID);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteVmID.release(_stmt);
    }
  }

  @Override
  public List<ImprotBean> getAllInfo(final int vmID) {
    // Returns the rows for one romId, newest dbDate first. An unknown romId yields an empty list,
    // never null.
    final String _sql = "SELECT * FROM ImprotBean Where romId=? order by dbDate desc";
    // Pooled query with room for one argument. It is released only after the cursor is closed, in
    // the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vmID);
    // No transaction is opened for this read. The cursor is consumed completely before the method
    // returns.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the column order of SELECT *. A missing column makes getColumnIndexOrThrow throw
      // before any row is read.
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
      // The capacity is set to the row count so the list does not need to grow while it is filled.
      final List<ImprotBean> _result = new ArrayList<ImprotBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImprotBean _item;
        _item = new ImprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFile_id(_tmpFile_id);
        final boolean _tmpIsAutomaticInstall;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutomaticInstall);
        // Any nonzero stored value reads as true, the reverse of the 1 or 0 written by the
        // adapters.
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
        // Each row becomes a new bean, so changing a returned bean has no effect on the table
        // until it is passed to update.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ImprotBean> getInfoOne(final String name) {
    // Exact match on name, which can return several rows with different file_id or romId values. A
    // null name returns an empty list.
    final String _sql = "SELECT * FROM ImprotBean Where name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Rows come back in whatever order SQLite chooses, because this query has no ORDER BY.
    final Cursor _cursor = __db.query(_statement);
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
      // Sized to the row count, as in getAllInfo; the mapping below repeats that method's
      // column-by-column copy.
      final List<ImprotBean> _result = new ArrayList<ImprotBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImprotBean _item;
        _item = new ImprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFile_id(_tmpFile_id);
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
        _item.setIsDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _item.setRomId(_tmpRomId);
        // Every row is added, so duplicates by name all appear in the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ImprotBean> getInfoSearch(final String name, final int vmID) {
    // LIKE treats the bound name as a pattern, so callers supply the wildcards. For example,
    // "%app%" finds names containing "app", while "app" alone matches only names equal to it,
    // ignoring ASCII case.
    final String _sql = "SELECT * FROM ImprotBean Where romId=? AND name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // romId is bound first because its placeholder comes first in the WHERE clause.
    _statement.bindLong(_argIndex, vmID);
    _argIndex = 2;
    // A null pattern binds NULL, and LIKE NULL never matches, so the result is an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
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
      // Rows come back unordered, unlike getAllInfo, because this query has no ORDER BY.
      final List<ImprotBean> _result = new ArrayList<ImprotBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImprotBean _item;
        _item = new ImprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFile_id(_tmpFile_id);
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

  @Override
  public ImprotBean getInfoState(final long file_id) {
    // Looks up by file_id and reads at most one row from the cursor.
    final String _sql = "SELECT * FROM ImprotBean Where file_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, file_id);
    final Cursor _cursor = __db.query(_statement);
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
      final ImprotBean _result;
      // Only the first row is used. If no row matches, the result is null, so callers must check
      // for it before use.
      if(_cursor.moveToFirst()) {
        _result = new ImprotBean();
        final long _tmpFile_id;
        _tmpFile_id = _cursor.getLong(_cursorIndexOfFileId);
        _result.setFile_id(_tmpFile_id);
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
        _result.setIsDir(_tmpIsDir);
        final int _tmpRomId;
        _tmpRomId = _cursor.getInt(_cursorIndexOfRomId);
        _result.setRomId(_tmpRomId);
      } else {
        // Reached when file_id has no row, for example after deleteID removed it.
        _result = null;
      }
      // The result is returned from inside try, so the finally block still closes the cursor and
      // releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
