/*
 * Orders backups so that the larger value ZipUtil.getDirBackupsDate parses from a directory name
 * comes first. When that parse gives 0, it tries getDirBackupsDate2 instead.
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
            long l1 = ZipUtil.getDirBackupsDate(dirName1);
            if (l1 ==0){
                l1 = ZipUtil.getDirBackupsDate2(dirName1);
            }
            long l2 = ZipUtil.getDirBackupsDate(dirName2);
            if (l2 ==0){
                l2 = ZipUtil.getDirBackupsDate2(dirName2);
            }
            // For example, l1=200 and l2=100 give sub=100 and a return of -1, so o1 sorts first.
            // Pairs where either name is empty compare as equal.
            long sub = l1-l2;
            if (sub>0){
                return -1;
            }else if (sub<0){
                return 1;
            }
        }
        return 0;
    }
}
