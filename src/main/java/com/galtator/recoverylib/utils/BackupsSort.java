/*
 * Orders backups so that the larger value ZipUtil.getDirBackupsDate parses from a directory name
 * comes first. When that parse gives 0, it tries getUnderscoredDirBackupsDate instead.
 */
package com.galtator.recoverylib.utils;

import android.text.TextUtils;

import com.galtator.recoverylib.bean.BackupsData;

import java.util.Comparator;

public class BackupsSort implements Comparator<BackupsData> {

    @Override
    public int compare(BackupsData o1, BackupsData o2) {
        String dirName1 = o1.getDateDir();
        String dirName2 = o2.getDateDir();
        if (!TextUtils.isEmpty(dirName1) && !TextUtils.isEmpty(dirName2)){
            long date1 = ZipUtil.getDirBackupsDate(dirName1);
            if (date1 ==0){
                date1 = ZipUtil.getUnderscoredDirBackupsDate(dirName1);
            }
            long date2 = ZipUtil.getDirBackupsDate(dirName2);
            if (date2 ==0){
                date2 = ZipUtil.getUnderscoredDirBackupsDate(dirName2);
            }
            // For example, date1=200 and date2=100 give sub=100 and a return of -1, so o1 sorts first.
            // Pairs where either name is empty compare as equal.
            long sub = date1-date2;
            if (sub>0){
                return -1;
            }else if (sub<0){
                return 1;
            }
        }
        return 0;
    }
}
