/*
 * Declares the storage operations on ImprotBean rows. It covers batch insert, update and delete of
 * whole beans, targeted deletes by file_id, name or romId, a fileStateCode update, and lookups
 * that return lists or a single bean.
 */
package com.galtator.filedialog.db;

import com.galtator.filedialog.bean.ImprotBean;

import java.util.List;

public interface ImportInfoDao {
    void insertAll(List<ImprotBean> lists);

    long[] insert(ImprotBean... users);

    int delete(ImprotBean... users);

    int deleteAll(List<ImprotBean> lists);

    int update(ImprotBean... users);

    int updateAll(List<ImprotBean> lists);

    void updateName(long file_id, String name, int fileStateCode);

    int deleteID(long file_id);

    int deleteIDName(long file_id, String name);

    int deleteVmID(int vmID);

    List<ImprotBean> getAllInfo(int vmID);

    List<ImprotBean> getInfoOne(String name);

    List<ImprotBean> getInfoSearch(String name, int vmID);

    ImprotBean getInfoState(long file_id);
}
