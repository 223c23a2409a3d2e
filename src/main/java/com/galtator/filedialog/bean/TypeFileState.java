/*
 * Holds an isImport flag and a map from Long keys to FileState. The map is stored and returned as
 * the same object, so edits made through getServiceData change it here as well.
 */
package com.galtator.filedialog.bean;

import java.util.Map;

public class TypeFileState {
    private boolean isImport;
    private Map<Long,FileState> serviceData;

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    public Map<Long, FileState> getServiceData() {
        return serviceData;
    }

    public void setServiceData(Map<Long, FileState> serviceData) {
        this.serviceData = serviceData;
    }
}
