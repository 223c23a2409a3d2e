/*
 * Groups several directory paths into one object, read and written through getters and setters; it
 * stores strings only and never checks, joins or creates the paths.
 */
package com.galtator.recoverylib.bean;

public class FilePathBean {
    // VMOS File Dir
    private String dataDir;
    /**
     * Field names keep mixed case and underscores, and the accessors mirror them
     * (getVmos_Backups_Dir), so renaming a field means renaming its accessors to match.
     */
    private String Vmos_Backups_Dir;
    private String Vmos_Recovery_Dir;
    // SD File Dir
    private String SDPath;
    private String obbPath;
    // Interior Dir
    private String InteriorPath;
    /**
     * Every path field starts null, so a caller must set each path before any code reads it.
     */
    private String SDImagePath;
    // Recovery Dir
    private String recoveryPath;

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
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

    public String getSDPath() {
        return SDPath;
    }

    public void setSDPath(String SDPath) {
        this.SDPath = SDPath;
    }

    public String getObbPath() {
        return obbPath;
    }

    public void setObbPath(String obbPath) {
        this.obbPath = obbPath;
    }

    public String getInteriorPath() {
        return InteriorPath;
    }

    public void setInteriorPath(String interiorPath) {
        InteriorPath = interiorPath;
    }

    public String getSDImagePath() {
        return SDImagePath;
    }

    public void setSDImagePath(String SDImagePath) {
        this.SDImagePath = SDImagePath;
    }

    public String getRecoveryPath() {
        return recoveryPath;
    }

    public void setRecoveryPath(String recoveryPath) {
        this.recoveryPath = recoveryPath;
    }
}
