/*
 * Carries one pictureUrl string, readable as a public field or through its getter and setter.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespUploadImg implements Serializable {
    public String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
