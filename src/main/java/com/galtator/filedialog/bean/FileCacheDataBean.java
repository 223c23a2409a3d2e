/*
 * Holds one cached batch of FileBean data with a type label, a long value stored as getDate, and a
 * count.
 */
package com.galtator.filedialog.bean;

import java.util.List;

/**
 * 缓存数据源数据集
 */
public class FileCacheDataBean {
    private List<FileBean> dataList;
    private String dataType;
    private long getDate;
    /**
     * countData is stored exactly as given and is never derived from dataList.size(), so the two
     * can differ.
     */
    private int countData;

    public FileCacheDataBean() {
    }

    public FileCacheDataBean(List<FileBean> dataList, String dataType, long getDate, int countData) {
        this.dataList = dataList;
        this.dataType = dataType;
        this.getDate = getDate;
        this.countData = countData;
    }

    /**
     * Replaces all four fields in one call, so one instance can be reused for a new batch instead
     * of building another.
     */
    public void setDataBean(List<FileBean> dataList, String dataType, long getDate, int countData) {
        this.dataList = dataList;
        this.dataType = dataType;
        this.getDate = getDate;
        this.countData = countData;
    }

    public List<FileBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<FileBean> dataList) {
        this.dataList = dataList;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getGetDate() {
        return getDate;
    }

    public void setGetDate(long getDate) {
        this.getDate = getDate;
    }

    public int getCountData() {
        return countData;
    }

    public void setCountData(int countData) {
        this.countData = countData;
    }
}
