/*
 * A mutable record of one transfer's state. It holds a database id, a name, a host path and a
 * VM-side path, a status code, a progress value, and flags for import direction, stopped and
 * directory. A new instance starts with zeros, false flags and null strings until the setters fill
 * it.
 */
package com.galtator.filedialog.bean;

public class FileState {
    private long db_id;
    private String name;
    private String path;
    private int codeState;
    private long fileProgress;
    /**
     * The only field that toString leaves out.
     */
    private int ANDROID_VER_CODE;
    private String vmosPath;
    private boolean isImport;
    private boolean isStop;
    private boolean isDir;

    public int getANDROID_VER_CODE() {
        return ANDROID_VER_CODE;
    }

    public void setANDROID_VER_CODE(int ANDROID_VER_CODE) {
        this.ANDROID_VER_CODE = ANDROID_VER_CODE;
    }

    /**
     * The boolean getters drop the field's "is" prefix only in the setters: isStop() reads the
     * field and setStop(boolean) writes it.
     */
    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    public String getVmosPath() {
        return vmosPath;
    }

    public void setVmosPath(String vmosPath) {
        this.vmosPath = vmosPath;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }

    public long getDb_id() {
        return db_id;
    }

    public void setDb_id(long db_id) {
        this.db_id = db_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCodeState() {
        return codeState;
    }

    public void setCodeState(int codeState) {
        this.codeState = codeState;
    }

    /**
     * Builds text such as FileState{db_id=3, name='a.txt', path='null', codeState=0, ...}. String
     * fields are wrapped in single quotes, and an unset one prints as 'null' because Java string
     * concatenation turns null into that word.
     */
    @Override
    public String toString() {
        return "FileState{" +
                "db_id=" + db_id +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", codeState=" + codeState +
                ", fileProgress=" + fileProgress +
                ", vmosPath='" + vmosPath + '\'' +
                ", isImport=" + isImport +
                ", isStop=" + isStop +
                ", isDir=" + isDir +
                '}';
    }
}
