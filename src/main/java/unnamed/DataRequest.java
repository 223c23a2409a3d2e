/*
 * Mutable holder for a result code, a message, a date value, two flags, an Android version code
 * and a map of FileDialogItem objects keyed by string. Each setter stores its argument as given,
 * with no checks or copying.
 */
package unnamed;

import java.util.Map;

public class DataRequest {

    private int ANDROID_VER_CODE;

    public int getAndroidVerCode() {
        return ANDROID_VER_CODE;
    }

    public void setAndroidVerCode(int ANDROID_VER_CODE) {
        this.ANDROID_VER_CODE = ANDROID_VER_CODE;
    }


    private long DBdate;
    private boolean isDir;
    private boolean isBackups;
    private int code;
    private String msg;
    private Map<String, FileDialogItem> data;

    public long getDBdate() {
        return DBdate;
    }

    public void setDBdate(long DBdate) {
        this.DBdate = DBdate;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public boolean isBackups() {
        return isBackups;
    }

    public void setIsBackups(boolean isBackups) {
        this.isBackups = isBackups;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }


    public Map<String, FileDialogItem> getData() {
        return data;
    }

    /**
     * Keeps the caller's map reference itself, so later changes to that map show through getData.
     */
    public void setData(Map<String, FileDialogItem> data) {
        this.data = data;
    }

}
