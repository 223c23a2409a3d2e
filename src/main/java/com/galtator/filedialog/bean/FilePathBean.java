/*
 * Carries the directory paths that the host supplies through FileManagerInit.getFilePath. Every
 * field is a plain string with no checks, so any path is null until the host sets it. appInfoDir
 * is the value FileManagerDialogUtils passes to AppObservableManager.startRun when the callback is
 * installed.
 */
package com.galtator.filedialog.bean;

public class FilePathBean {
    /**
     * 此路径为app接收导入的地址
     */
    private String ImportPath;
    /**
     * 此路径为app导出文件生存地址
     */
    private String ExportPath;
    /**
     * 此路径为数据或app应用信息存储的二级目录
     */
    private String dataDir;
    /**
     * 此路径为应用数据信息存储目录
     */
    private String appInfoDir;

    /**
     * 备份文件路径
     */
    private String Vmos_Backups_Dir;
    /**
     * 还原文件路径
     */
    private String Vmos_Recovery_Dir;
    /**
     * obb 文件路径
     */
    private String Vmos_obb_dir;
    /**
     * Set and read on its own, with no link to Vmos_obb_dir.
     */
    private String Obb_dir;

    public String getImportPath() {
        return ImportPath;
    }

    /**
     * Several field names start with a capital letter while the setter parameters do not, so these
     * assignments need no this. prefix to reach the field.
     */
    public void setImportPath(String importPath) {
        ImportPath = importPath;
    }

    public String getExportPath() {
        return ExportPath;
    }

    public void setExportPath(String exportPath) {
        ExportPath = exportPath;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getAppInfoDir() {
        return appInfoDir;
    }

    public void setAppInfoDir(String appInfoDir) {
        this.appInfoDir = appInfoDir;
    }

    public String getVmos_Backups_Dir() {
        return Vmos_Backups_Dir;
    }

    public void setVmos_Backups_Dir(String vmos_Backups_Dir) {
        Vmos_Backups_Dir = vmos_Backups_Dir;
    }

    public String getVmos_Recovery_Dir() {
        return Vmos_Recovery_Dir;
    }

    public void setVmos_Recovery_Dir(String vmos_Recovery_Dir) {
        Vmos_Recovery_Dir = vmos_Recovery_Dir;
    }

    public String getVmos_obb_dir() {
        return Vmos_obb_dir;
    }

    public void setVmos_obb_dir(String vmos_obb_dir) {
        Vmos_obb_dir = vmos_obb_dir;
    }

    public String getObb_dir() {
        return Obb_dir;
    }

    public void setObb_dir(String obb_dir) {
        Obb_dir = obb_dir;
    }
}
