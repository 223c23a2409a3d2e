/*
 * Pairs one ImprotBean with a flag that is true for the import side and false for the export side.
 */
package com.galtator.filedialog.bean;

public class ClearImportExport {
    private ImprotBean data;
    private boolean isImport;

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    public ImprotBean getData() {
        return data;
    }

    public void setData(ImprotBean data) {
        this.data = data;
    }
}
