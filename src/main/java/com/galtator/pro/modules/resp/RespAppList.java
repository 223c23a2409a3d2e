/*
 * Carries one page of an app listing: totalPages, totalSize and the RespAppDetailDesc entries,
 * with public fields and accessors.
 */
package com.galtator.pro.modules.resp;

import java.util.List;

public class RespAppList {
    public int totalPages;
    public int totalSize;
    /**
     * appResults stays null until set and no empty-list default is supplied, so callers must check
     * before iterating.
     */
    public List<RespAppDetailDesc> appResults;

    public int getTotalPages() {
        return totalPages;
    }
    public int getTotalSize() {
        return totalSize;
    }
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<RespAppDetailDesc> getAppResults() {
        return appResults;
    }

    public void setAppResults(List<RespAppDetailDesc> appResults) {
        this.appResults = appResults;
    }
}
