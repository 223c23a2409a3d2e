package com.galtator.utillibrary;

/**
 * FileUtils2 under the name some screens call it by; deleteFile is its deletePath.
 */
public class FileHelper extends FileUtils2 {

    public static void deleteFile(String path) {
        deletePath(path);
    }
}
