/*
 * Bundles the rows a search produced with the search text and an isImport flag, so a receiver can
 * tell which query and which mode the rows belong to.
 */
package com.galtator.filedialog.bean;

import java.util.List;

public class SearchBackBean {
    private List<MultiFileBean> backData;
    private boolean isImport;
    private String searchBody;

    public List<MultiFileBean> getBackData() {
        return backData;
    }

    public void setBackData(List<MultiFileBean> backData) {
        this.backData = backData;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    public String getSearchBody() {
        return searchBody;
    }

    public void setSearchBody(String searchBody) {
        this.searchBody = searchBody;
    }
}
