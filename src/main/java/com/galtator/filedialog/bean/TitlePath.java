/*
 * Holds a path and a nameState string. Both are plain fields with no checks and start as null.
 */
package com.galtator.filedialog.bean;

public class TitlePath {
    private String path;
    private String nameState;

    public String getNameState() {
        return nameState;
    }

    public void setNameState(String nameState) {
        this.nameState = nameState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
