/*
 * Stores an absolute path and a canonical path in two public fields set by the constructor.
 */
package com.galtator.pro.bean;

public class FilePathPair {
    public String mAbsolutePath;
    public String mCanonicalPath;

    public FilePathPair(String absolutePath, String canonicalPath) {
        mAbsolutePath = absolutePath;
        mCanonicalPath = canonicalPath;
    }
}
