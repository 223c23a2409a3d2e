package com.galtator.utillibrary;

/**
 * FileIoUtils under the name some screens call it by; deleteFile is its deletePath.
 */
public class FileHelper extends FileIoUtils {

    public static void deleteFile(String path) {
        deletePath(path);
    }
}
