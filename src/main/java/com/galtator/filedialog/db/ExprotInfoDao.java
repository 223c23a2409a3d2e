/*
 * Declares the operations on the ExprotBean table that Room implements. It offers bean-based
 * insert, delete and update, plus fixed-SQL writes and reads keyed by file_id, name or romId.
 */
package com.galtator.filedialog.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galtator.filedialog.bean.ExprotBean;

import java.util.List;

@Dao
public interface ExprotInfoDao {
    @Insert()
    void insertAll(List<ExprotBean> lists);

    @Insert()
    long[] insert(ExprotBean... exprotBeans);

    @Delete()
    int delete(ExprotBean... exprotBeans);

    @Delete()
    int deleteAll(List<ExprotBean> exprotbeans);

    @Update
    int update(ExprotBean... exprotBeans);

    @Update
    int updateAll(List<ExprotBean> exprotbeans);

    /**
     * Sets only fileStateCode, and only on rows where both id and name match.
     */
    @Query("UPDATE ExprotBean SET fileStateCode=:code Where file_id=:id AND name=:name")
    void updateName(long id, String name, int code);

    @Query("DELETE FROM ExprotBean Where file_id=:file_id")
    int deleteID(long file_id);

    @Query("DELETE FROM ExprotBean Where file_id=:file_id AND name=:name")
    int deleteIDName(long file_id, String name);

    /**
     * Removes every row of one romId in a single call.
     */
    @Query("DELETE FROM ExprotBean Where romId=:id")
    int deleteVmID(int id);

    @Query("SELECT * FROM ExprotBean Where romId=:id order by dbDate desc")
    List<ExprotBean> getAllInfo(int id);

    @Query("SELECT * FROM ExprotBean Where name=:name")
    List<ExprotBean> getInfoOne(String name);

    /**
     * The name argument is used as a raw LIKE pattern, so callers supply any % wildcards
     * themselves.
     */
    @Query("SELECT * FROM ExprotBean Where romId=:id AND name LIKE :name")
    List<ExprotBean> getInfoSearch(String name, int id);

    /**
     * Returns null when no row has this file_id.
     */
    @Query("SELECT * FROM ExprotBean Where file_id=:file_id")
    ExprotBean getInfoState(long file_id);

}
