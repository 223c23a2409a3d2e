/*
 * Sorts FileBeans so that directories come before everything else, detected by the file type enum
 * name "directory", with ties broken by case-sensitive name order. The holder class creates one
 * shared instance lazily.
 */
package com.galtator.filedialog.util;

import com.galtator.filedialog.bean.FileBean;

import java.util.Comparator;

public class ComparatorFile implements Comparator<FileBean> {
    public static ComparatorFile getInstance(){
        return ComparatorFile.SingletonClassInstance.manage;
    }

    @Override
    public int compare(FileBean obj1, FileBean obj2) {
        if (obj1.getFileType().name().equals("directory") && !obj2.getFileType().name().equals("directory")) {
            return -1;
        }else if (!obj1.getFileType().name().equals("directory") && obj2.getFileType().name().equals("directory")) {
            return 1;
        }else {
            // Both or neither are directories, so the name alone decides.
            return obj1.getName().compareTo(obj2.getName());
        }
    }

    private static class SingletonClassInstance {
        private static final ComparatorFile manage = new ComparatorFile();
    }
}
