/*
 * Pairs an absolute path with its canonical path; the constructor sets both public fields.
 */
package com.galtator.pro.bean;

public class MirrorLinkInfo {
    public String mAbsolutePath;

    public String mCanonicalPath;

    public MirrorLinkInfo(String absolutePath, String canonicalPath) {
        mAbsolutePath = absolutePath;
        mCanonicalPath = canonicalPath;
    }
}
