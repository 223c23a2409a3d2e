/*
 * Orders FileBeans by modification date, newest first, through one lazily created shared instance.
 */
package com.galtator.filedialog.util;

import com.galtator.filedialog.bean.FileBean;

import java.util.Comparator;

public class FileDateComparator implements Comparator<FileBean> {
    public static FileDateComparator getInstance(){
        return SingletonClassInstance.manage;
    }

    public int compare(FileBean obj1, FileBean obj2) {
        long diff1 = obj1.getFileAmendDate() - obj2.getFileAmendDate();

        // Only the sign of the long difference is returned, so it is never narrowed to int: dates
        // 200 and 100 give 100, hence -1.
        if (diff1 > 0) {
            return -1;//修改时间较新的排在前面
        } else if (diff1 < 0) {
            return 1;
        } else {
            return 0;//相等为0
        }
    }

    private static class SingletonClassInstance {
        private static final FileDateComparator manage = new FileDateComparator();
    }
}
