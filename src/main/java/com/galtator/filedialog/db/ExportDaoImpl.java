/*
 * Implements ExportDao on Room's runtime classes, mapping ExportItem objects to and from rows of
 * the ExprotBean table. The constructor builds one adapter or reusable statement per write, and
 * each write method runs its statement inside a database transaction, so a call stores all of its
 * changes or none. Reads take a pooled RoomSQLiteQuery, run it on the database, copy each cursor
 * row column by column into a new ExportItem, and close the cursor and release the query in
 * finally. The fifteen columns are listed in the insert, in the update and in every read mapping,
 * so a change to the table has to be made in each of them.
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

import unnamed.ExportItem;

public final class ExportDaoImpl implements ExportDao {
    /**
     * The database every adapter and statement is built on; it also opens and closes the
     * transactions and runs the read queries.
     */
    private final RoomDatabase database;

    /**
     * Writes whole ExportItem rows; built once in the constructor and reused by every insertItems
     * call.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Deletes rows matched by file_id alone; shared by deleteItems and deleteList.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Overwrites every column of the row whose file_id equals the item's; used by updateItems.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable statement behind updateFileState; it is acquired for each call and released
     * afterwards so the compiled SQL can be handed to the next call.
     */
    private final SharedSQLiteStatement updateFileStateStatement;

    private final SharedSQLiteStatement deleteByFileIdStatement;

    private final SharedSQLiteStatement deleteByFileIdAndNameStatement;

    /**
     * Reusable statement behind deleteByRomId, acquired and released the same way.
     */
    private final SharedSQLiteStatement deleteByRomIdStatement;

    /**
     * Only builds the adapters and statements; Room compiles their SQL when they are first
     * acquired, so constructing this object runs no SQL.
     */
    public ExportDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // insertAndReturnIdsArray binds and executes this one statement once per item and collects
        // the row id of each insert.
        insertAdapter = new EntityInsertionAdapter<ExportItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in file_id for an item whose id is still 0 instead of
                // storing 0, while any other id is stored as given. OR ABORT makes a constraint
                // conflict fail the statement with an exception rather than replacing or skipping
                // the row.
                return "INSERT OR ABORT INTO `ExprotBean`(`file_id`,`isAutomaticInstall`,`name`,`path`,`fileTypeInt`,`childCount`,`size`,`fileState`,`fileStateCode`,`vmosPath`,`dbDate`,`apkPackageName`,`apkName`,`isDir`,`romId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExportItem fileItem) {
                // Positions 1 to 15 follow the column list in createQuery; binding them in another
                // order would put values into the wrong columns.
                supportSQLiteStatement.bindLong(1, fileItem.getFileId());
                // Booleans are stored as 1 or 0; the read methods turn any non-zero value back
                // into true.
                supportSQLiteStatement.bindLong(2, fileItem.isAutomaticInstall() ? 1L : 0L);
                // Nullable strings go through bindNull because bindString does not accept null;
                // numeric fields are always bound as longs.
                if (fileItem.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, fileItem.getName());
                }
                if (fileItem.getPath() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, fileItem.getPath());
                }
                supportSQLiteStatement.bindLong(5, fileItem.getFileTypeInt());
                supportSQLiteStatement.bindLong(6, fileItem.getChildCount());
                supportSQLiteStatement.bindLong(7, fileItem.getSize());
                if (fileItem.getFileState() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, fileItem.getFileState());
                }
                supportSQLiteStatement.bindLong(9, fileItem.getFileStateCode());
                if (fileItem.getVmosPath() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, fileItem.getVmosPath());
                }
                supportSQLiteStatement.bindLong(11, fileItem.getDbDate());
                if (fileItem.getApkPackageName() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, fileItem.getApkPackageName());
                }
                if (fileItem.getApkName() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, fileItem.getApkName());
                }
                // The directory value from getDir is stored as the number it is, unlike
                // isAutomaticInstall, which is folded to 1 or 0.
                supportSQLiteStatement.bindLong(14, fileItem.getDir());
                supportSQLiteStatement.bindLong(15, fileItem.getRomId());
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<ExportItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // Only file_id is matched, so the item's other fields play no part in which row
                // goes; an item whose id is not in the table deletes nothing and adds 0 to the
                // count.
                return "DELETE FROM `ExprotBean` WHERE `file_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExportItem fileItem) {
                supportSQLiteStatement.bindLong(1, fileItem.getFileId());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<ExportItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // All fifteen columns are set and the row is found by file_id; since the same id
                // fills the SET and the WHERE, an update can never move a row to another key. OR
                // ABORT turns a constraint conflict into an exception.
                return "UPDATE OR ABORT `ExprotBean` SET `file_id` = ?,`isAutomaticInstall` = ?,`name` = ?,`path` = ?,`fileTypeInt` = ?,`childCount` = ?,`size` = ?,`fileState` = ?,`fileStateCode` = ?,`vmosPath` = ?,`dbDate` = ?,`apkPackageName` = ?,`apkName` = ?,`isDir` = ?,`romId` = ? WHERE `file_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExportItem fileItem) {
                // Positions 1 to 15 mirror the insert adapter's binding, so a column change has to
                // be made in both places.
                supportSQLiteStatement.bindLong(1, fileItem.getFileId());
                supportSQLiteStatement.bindLong(2, fileItem.isAutomaticInstall() ? 1L : 0L);
                if (fileItem.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, fileItem.getName());
                }
                if (fileItem.getPath() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, fileItem.getPath());
                }
                supportSQLiteStatement.bindLong(5, fileItem.getFileTypeInt());
                supportSQLiteStatement.bindLong(6, fileItem.getChildCount());
                supportSQLiteStatement.bindLong(7, fileItem.getSize());
                if (fileItem.getFileState() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, fileItem.getFileState());
                }
                supportSQLiteStatement.bindLong(9, fileItem.getFileStateCode());
                if (fileItem.getVmosPath() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, fileItem.getVmosPath());
                }
                supportSQLiteStatement.bindLong(11, fileItem.getDbDate());
                if (fileItem.getApkPackageName() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, fileItem.getApkPackageName());
                }
                if (fileItem.getApkName() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, fileItem.getApkName());
                }
                supportSQLiteStatement.bindLong(14, fileItem.getDir());
                supportSQLiteStatement.bindLong(15, fileItem.getRomId());
                // WHERE file_id = ?
                supportSQLiteStatement.bindLong(16, fileItem.getFileId());
            }
        };
        updateFileStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Only fileStateCode changes, and only on a row where both file_id and name match.
                return "UPDATE ExprotBean SET fileStateCode=? Where file_id=? AND name=?";
            }
        };
        deleteByFileIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ExprotBean Where file_id=?";
            }
        };
        deleteByFileIdAndNameStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ExprotBean Where file_id=? AND name=?";
            }
        };
        deleteByRomIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row with the given romId in a single statement.
                return "DELETE FROM ExprotBean Where romId=?";
            }
        };
    }

    /**
     * Inserts all items in one transaction and returns their row ids in argument order. If any
     * insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back the items
     * this call had already inserted.
     */
    @Override
    public long[] insertItems(final ExportItem... items) {
        this.database.beginTransaction();
        try {
            long[] insertAndReturnIdsArray = this.insertAdapter.insertAndReturnIdsArray(items);
            // Marking success before endTransaction is what makes endTransaction commit instead of
            // roll back.
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            // Runs on every path, including exceptions, so the transaction is never left open.
            this.database.endTransaction();
        }
    }

    /**
     * Deletes each item by its file_id in one transaction and returns the number of rows removed;
     * for three items of which one is no longer stored, the result is 2.
     */
    @Override
    public int deleteItems(final ExportItem... items) {
        this.database.beginTransaction();
        try {
            int handleMultiple = this.deleteAdapter.handleMultiple(items) + 0;
            this.database.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same as deleteItems but takes a List; an empty list deletes nothing and returns 0.
     */
    @Override
    public int deleteList(List<ExportItem> list) {
        this.database.beginTransaction();
        try {
            int handleMultiple = this.deleteAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites the stored row of each item in one transaction and returns the number of rows
     * changed; items whose file_id is not in the table change nothing and are not counted.
     */
    @Override
    public int updateItems(final ExportItem... items) {
        this.database.beginTransaction();
        try {
            int handleMultiple = this.updateAdapter.handleMultiple(items) + 0;
            this.database.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets fileStateCode on the row that matches both id and name, inside its own transaction. A
     * null name is bound as NULL, and because name = NULL is never true in SQL, such a call
     * changes no row.
     */
    @Override
    public void updateFileState(long id, String name, int fileStateCode) {
        // The shared statement is taken before the transaction begins and handed back in finally,
        // after endTransaction, so the next call can reuse it.
        SupportSQLiteStatement statement = this.updateFileStateStatement.acquire();
        this.database.beginTransaction();
        // The int code is widened to long because the statement binds integers only as longs.
        long stateCode = fileStateCode;
        try {
            statement.bindLong(1, stateCode);
            statement.bindLong(2, id);
            if (name == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, name);
            }
            // Runs the UPDATE; the number of changed rows is not returned, so a call that matched
            // nothing cannot be told apart from one that did.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateFileStateStatement.release(statement);
        }
    }

    /**
     * Deletes every row of one rom id in a transaction and returns how many were removed, 0 when
     * none matched.
     */
    @Override
    public int deleteByRomId(int vmId) {
        SupportSQLiteStatement statement = this.deleteByRomIdStatement.acquire();
        this.database.beginTransaction();
        long romId = vmId;
        try {
            statement.bindLong(1, romId);
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteByRomIdStatement.release(statement);
        }
    }

    /**
     * Returns all rows of the rom id, newest dbDate first: rows with dbDate 300, 100 and 200 come
     * back as 300, 200, 100. It runs without a transaction, and an id with no rows yields an empty
     * list, never null.
     */
    @Override
    public List<ExportItem> queryByRomId(int vmId) {
        // acquire takes a pooled query with room for one argument; release in finally gives it
        // back to the pool.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM ExprotBean Where romId=? order by dbDate desc", 1);
        roomQuery.bindLong(1, vmId);
        Cursor cursor = this.database.query(roomQuery);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if
            // the result lacks a column, so a renamed column fails here instead of reading wrong
            // data.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("file_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("isAutomaticInstall");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("path");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fileTypeInt");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("childCount");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("fileState");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("fileStateCode");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("vmosPath");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("dbDate");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("apkPackageName");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("apkName");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("isDir");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("romId");
            // getCount sizes the list to the number of rows up front.
            List<ExportItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ExportItem exportItem = new ExportItem();
                exportItem.setFileId(cursor.getLong(columnIndexOrThrow));
                // Any non-zero value means true, matching the 1 or 0 the adapters write.
                exportItem.setAutomaticInstall(cursor.getInt(columnIndexOrThrow2) != 0);
                // getString returns null for a NULL column, so strings stored through bindNull
                // come back as null.
                exportItem.setName(cursor.getString(columnIndexOrThrow3));
                exportItem.setPath(cursor.getString(columnIndexOrThrow4));
                exportItem.setFileTypeInt(cursor.getInt(columnIndexOrThrow5));
                exportItem.setChildCount(cursor.getInt(columnIndexOrThrow6));
                exportItem.setSize(cursor.getLong(columnIndexOrThrow7));
                exportItem.setFileState(cursor.getString(columnIndexOrThrow8));
                exportItem.setFileStateCode(cursor.getInt(columnIndexOrThrow9));
                exportItem.setVmosPath(cursor.getString(columnIndexOrThrow10));
                exportItem.setDbDate(cursor.getLong(columnIndexOrThrow11));
                exportItem.setApkPackageName(cursor.getString(columnIndexOrThrow12));
                exportItem.setApkName(cursor.getString(columnIndexOrThrow13));
                exportItem.setDir(cursor.getInt(columnIndexOrThrow14));
                exportItem.setRomId(cursor.getInt(columnIndexOrThrow15));
                arrayList.add(exportItem);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released even when mapping a row throws.
            cursor.close();
            roomQuery.release();
        }
    }

    /**
     * Returns every row whose name equals the argument exactly; with = instead of LIKE, % and _
     * are taken literally. A null name matches no row and gives an empty list.
     */
    @Override
    public List<ExportItem> queryByName(String name) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM ExprotBean Where name=?", 1);
        if (name == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, name);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            // Same column lookup and row mapping as queryByRomId; a change to ExportItem's columns
            // has to be repeated in each read method.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("file_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("isAutomaticInstall");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("path");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fileTypeInt");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("childCount");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("fileState");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("fileStateCode");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("vmosPath");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("dbDate");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("apkPackageName");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("apkName");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("isDir");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("romId");
            List<ExportItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ExportItem exportItem = new ExportItem();
                exportItem.setFileId(cursor.getLong(columnIndexOrThrow));
                exportItem.setAutomaticInstall(cursor.getInt(columnIndexOrThrow2) != 0);
                exportItem.setName(cursor.getString(columnIndexOrThrow3));
                exportItem.setPath(cursor.getString(columnIndexOrThrow4));
                exportItem.setFileTypeInt(cursor.getInt(columnIndexOrThrow5));
                exportItem.setChildCount(cursor.getInt(columnIndexOrThrow6));
                exportItem.setSize(cursor.getLong(columnIndexOrThrow7));
                exportItem.setFileState(cursor.getString(columnIndexOrThrow8));
                exportItem.setFileStateCode(cursor.getInt(columnIndexOrThrow9));
                exportItem.setVmosPath(cursor.getString(columnIndexOrThrow10));
                exportItem.setDbDate(cursor.getLong(columnIndexOrThrow11));
                exportItem.setApkPackageName(cursor.getString(columnIndexOrThrow12));
                exportItem.setApkName(cursor.getString(columnIndexOrThrow13));
                exportItem.setDir(cursor.getInt(columnIndexOrThrow14));
                exportItem.setRomId(cursor.getInt(columnIndexOrThrow15));
                arrayList.add(exportItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    /**
     * Filters by rom id and matches name with LIKE, so the caller provides the wildcards: "%.apk"
     * matches every name ending in .apk, while "a.apk" matches only that name, ignoring ASCII case
     * as SQLite's LIKE does by default. A null pattern matches nothing.
     */
    @Override
    public List<ExportItem> queryByRomIdAndName(String name, int vmId) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM ExprotBean Where romId=? AND name LIKE ?", 2);
        // The SQL lists romId first, so vmId goes to position 1 and the name to position 2, the
        // reverse of the parameter order.
        roomQuery.bindLong(1, vmId);
        if (name == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, name);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            // Same mapping as the other list queries; rows come back in whatever order the
            // database yields, since no ORDER BY is given.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("file_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("isAutomaticInstall");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("path");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fileTypeInt");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("childCount");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("fileState");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("fileStateCode");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("vmosPath");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("dbDate");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("apkPackageName");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("apkName");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("isDir");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("romId");
            List<ExportItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ExportItem exportItem = new ExportItem();
                exportItem.setFileId(cursor.getLong(columnIndexOrThrow));
                exportItem.setAutomaticInstall(cursor.getInt(columnIndexOrThrow2) != 0);
                exportItem.setName(cursor.getString(columnIndexOrThrow3));
                exportItem.setPath(cursor.getString(columnIndexOrThrow4));
                exportItem.setFileTypeInt(cursor.getInt(columnIndexOrThrow5));
                exportItem.setChildCount(cursor.getInt(columnIndexOrThrow6));
                exportItem.setSize(cursor.getLong(columnIndexOrThrow7));
                exportItem.setFileState(cursor.getString(columnIndexOrThrow8));
                exportItem.setFileStateCode(cursor.getInt(columnIndexOrThrow9));
                exportItem.setVmosPath(cursor.getString(columnIndexOrThrow10));
                exportItem.setDbDate(cursor.getLong(columnIndexOrThrow11));
                exportItem.setApkPackageName(cursor.getString(columnIndexOrThrow12));
                exportItem.setApkName(cursor.getString(columnIndexOrThrow13));
                exportItem.setDir(cursor.getInt(columnIndexOrThrow14));
                exportItem.setRomId(cursor.getInt(columnIndexOrThrow15));
                arrayList.add(exportItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    /**
     * Returns the row with this file_id, or null when there is none; only the first row of the
     * cursor is read.
     */
    @Override
    public ExportItem getByFileId(long file_id) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM ExprotBean Where file_id=?", 1);
        roomQuery.bindLong(1, file_id);
        Cursor cursor = this.database.query(roomQuery);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("file_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("isAutomaticInstall");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("path");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fileTypeInt");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("childCount");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("fileState");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("fileStateCode");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("vmosPath");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("dbDate");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("apkPackageName");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("apkName");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("isDir");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("romId");
            ExportItem exportItem = null;
            // moveToFirst is false on an empty result, which leaves exportItem null.
            if (cursor.moveToFirst()) {
                exportItem = new ExportItem();
                exportItem.setFileId(cursor.getLong(columnIndexOrThrow));
                exportItem.setAutomaticInstall(cursor.getInt(columnIndexOrThrow2) != 0);
                exportItem.setName(cursor.getString(columnIndexOrThrow3));
                exportItem.setPath(cursor.getString(columnIndexOrThrow4));
                exportItem.setFileTypeInt(cursor.getInt(columnIndexOrThrow5));
                exportItem.setChildCount(cursor.getInt(columnIndexOrThrow6));
                exportItem.setSize(cursor.getLong(columnIndexOrThrow7));
                exportItem.setFileState(cursor.getString(columnIndexOrThrow8));
                exportItem.setFileStateCode(cursor.getInt(columnIndexOrThrow9));
                exportItem.setVmosPath(cursor.getString(columnIndexOrThrow10));
                exportItem.setDbDate(cursor.getLong(columnIndexOrThrow11));
                exportItem.setApkPackageName(cursor.getString(columnIndexOrThrow12));
                exportItem.setApkName(cursor.getString(columnIndexOrThrow13));
                exportItem.setDir(cursor.getInt(columnIndexOrThrow14));
                exportItem.setRomId(cursor.getInt(columnIndexOrThrow15));
            }
            return exportItem;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }
}
