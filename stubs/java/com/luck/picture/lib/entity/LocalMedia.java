/*
 * Stand-in for PictureSelector's picked-image entry (com.luck.picture.lib.entity), written from
 * the app's calls, which use both the plain and the short member names.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /** getPath */
    public String ˊ() {
        return path;
    }

    /** getCompressPath */
    public String ॱ() {
        return compressPath;
    }

    /** setCompressPath */
    public void ॱ(String compressPath) {
        this.compressPath = compressPath;
    }

    /** getCutPath */
    public String ˎ() {
        return cutPath;
    }

    /** setWidth */
    public void ˎ(int width) {
        this.width = width;
    }

    /** setHeight */
    public void ˏ(int height) {
        this.height = height;
    }

    /** getWidth */
    public int ˋॱ() {
        return width;
    }

    /** getHeight */
    public int ͺ() {
        return height;
    }
}
