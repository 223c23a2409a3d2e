/*
 * Declares the reads and writes on the ExprotBean table for ExportItem rows: bulk insert, update
 * and delete, lookups by rom id, name or file id, and a targeted change of fileStateCode.
 * ExportDaoImpl carries out each of them with the same SQL.
 */
package com.galtator.filedialog.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import unnamed.ExportItem;

@Dao
public interface ExportDao {

    @Insert
    long[] insertItems(ExportItem... exportItemArr);

    @Delete
    int deleteItems(ExportItem... exportItemArr);

    @Update
    int updateItems(ExportItem... exportItemArr);

    @Delete
    int deleteList(List<ExportItem> list);

    @Query("SELECT * FROM ExprotBean Where romId=:vmId order by dbDate desc")
    List<ExportItem> queryByRomId(int vmId);

    @Query("DELETE FROM ExprotBean Where romId=:vmId")
    int deleteByRomId(int vmId);

    /**
     * The name is matched with LIKE, so the caller supplies any % or _ wildcards; the plain
     * equality match is queryByName.
     */
    @Query("SELECT * FROM ExprotBean Where romId=:vmId AND name LIKE :name")
    List<ExportItem> queryByRomIdAndName(String name, int vmId);

    @Query("SELECT * FROM ExprotBean Where file_id=:file_id")
    ExportItem getByFileId(long file_id);

    @Query("SELECT * FROM ExprotBean Where name=:name")
    List<ExportItem> queryByName(String name);

    @Query("UPDATE ExprotBean SET fileStateCode=:fileStateCode Where file_id=:id AND name=:name")
    void updateFileState(long id, String name, int fileStateCode);
}
