/*
 * Declares the same ten operations as ExportDao, but for FileItem rows in the ImprotBean table:
 * bulk insert, update and delete, lookups by name, rom id or file id, and a change of
 * fileStateCode on the row matching both file id and name.
 */
package com.galtator.filedialog.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import unnamed.FileItem;

@Dao
public interface ImportDao {

    @Insert
    long[] insertItems(FileItem... fileItemArr);

    @Query("UPDATE ImprotBean SET fileStateCode=:fileStateCode Where file_id=:id AND name=:name")
    void updateFileState(long id, String name, int fileStateCode);

    @Delete
    int deleteItems(FileItem... fileItemArr);

    @Update
    int updateItems(FileItem... fileItemArr);

    @Query("SELECT * FROM ImprotBean Where name=:name")
    List<FileItem> queryByName(String name);

    @Delete
    int deleteList(List<FileItem> list);

    @Query("SELECT * FROM ImprotBean Where romId=:vmId order by dbDate desc")
    List<FileItem> queryByRomId(int vmId);

    @Query("DELETE FROM ImprotBean Where romId=:vmId")
    int deleteByRomId(int vmId);

    /**
     * Name uses LIKE, so wildcards come from the caller; queryByName above matches the name
     * exactly instead.
     */
    @Query("SELECT * FROM ImprotBean Where romId=:vmId AND name LIKE :name")
    List<FileItem> queryByRomIdAndName(String name, int vmId);

    @Query("SELECT * FROM ImprotBean Where file_id=:file_id")
    FileItem getByFileId(long file_id);
}
