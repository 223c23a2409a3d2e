/*
 * Lets an export record start out with the same data as an import record.
 */
package com.galtator.filedialog.bean;

public class ExprotBean extends ImprotBean {
    /**
     * Copies the twelve fields set below from the argument into this object and returns this, so
     * the call can be chained after new ExprotBean(). A null argument throws NullPointerException.
     */
    public ExprotBean getTypeImprotBean(ImprotBean improtBean){
        this.setFileType(improtBean.getFileType());
        this.setFileStateCode(improtBean.getFileStateCode());
        this.setVmosPath(improtBean.getVmosPath());
        this.setPath(improtBean.getPath());
        this.setName(improtBean.getName());
        this.setSize(improtBean.getSize());
        this.setChildCount(improtBean.getChildCount());
        this.setApkName(improtBean.getApkName());
        this.setApkPackageName(improtBean.getApkPackageName());
        this.setDbDate(improtBean.getDbDate());
        this.setIsDir(improtBean.getIsDir());
        this.setRomId(improtBean.getRomId());
        return this;
    }
}
