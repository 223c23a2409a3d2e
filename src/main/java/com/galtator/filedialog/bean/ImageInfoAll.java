/*
 * Wraps one list of FileBean for images; the list stays null until set.
 */
package com.galtator.filedialog.bean;

import java.util.List;

public class ImageInfoAll {
    private List<FileBean> imageList;

    public List<FileBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<FileBean> imageList) {
        this.imageList = imageList;
    }
}
