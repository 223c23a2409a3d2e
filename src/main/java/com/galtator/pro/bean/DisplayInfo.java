/*
 * Holds a display's width, height and DPI; only width and height have setters.
 */
package com.galtator.pro.bean;

public class DisplayInfo {
    int Width = 0, Height = 0;
    int DPI;
    int isselect = 0;

    public void setWidth(int width) {
        Width = width;
    }

    public void setHeight(int height) {
        Height = height;
    }
}
