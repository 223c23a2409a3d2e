/*
 * Room-stored record of one file listed for import, holding its path, size, name, type, state and
 * APK details, plus several @Ignore fields that live only in memory. The file type is kept twice:
 * as a FileType, which Room does not store, and as fileTypeInt, which it does; the two setters
 * keep them in step. Copies are shallow field-by-field clones made through copy, which clone also
 * uses.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.galtator.filedialog.bean.FileType;

@Entity
public class FileItem implements Cloneable {

    /**
     * Delegates to copy, so callers of clone get the same shallow copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    //文件id
    @PrimaryKey(autoGenerate = true)
    private long fileId;

    //文件类型
    @Ignore
    private FileType fileType;

    //文件路径
    private String path;

    //文件大小
    private long size;

    //是否可导入
    private boolean automaticInstall = true;

    //对应云机路径
    private String vmosPath;

    //holder类型
    @Ignore
    private int holderType;

    //文件名称
    private String name;

    //文件总个数
    private int childCount;

    @Ignore
    private String picture;

    //导入云机状态
    private String fileState;

    //类型代码
    private int fileTypeInt;

    /**
     * In-memory selection value starting at 2; it is not stored, so a row read back from the
     * database starts at 2 again.
     */
    @Ignore
    private int selected = 2;

    //导入状态代码
    private int fileStateCode;

    private long dbDate;

    /**
     * Progress is held only in memory and is lost when the row is reloaded.
     */
    @Ignore
    private long fileProgress;

    private String apkPackageName;

    private String apkName;

    private int dir;

    private int romId;

    public int getRomId() {
        return romId;
    }

    public void setRomId(int romId) {
        this.romId = romId;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }

    public long getDbDate() {
        return dbDate;
    }

    public void setDbDate(long dbDate) {
        this.dbDate = dbDate;
    }

    public int getFileStateCode() {
        return fileStateCode;
    }

    public void setFileStateCode(int fileStateCode) {
        this.fileStateCode = fileStateCode;
    }

    public boolean isAutomaticInstall() {
        return automaticInstall;
    }

    public void setAutomaticInstall(boolean automaticInstall) {
        this.automaticInstall = automaticInstall;
    }

    public String getVmosPath() {
        return vmosPath;
    }

    public void setVmosPath(String vmosPath) {
        this.vmosPath = vmosPath;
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

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
        // Maps each known FileType to its stored code from 1 to 8, e.g. apk gives 7; for null or
        // any other type, fileTypeInt keeps its previous value.
        if (fileType == FileType.directory) {
            fileTypeInt = 1;
        } else if (fileType == FileType.txt) {
            fileTypeInt = 2;
        } else if (fileType == FileType.zip) {
            fileTypeInt = 3;
        } else if (fileType == FileType.video) {
            fileTypeInt = 4;
        } else if (fileType == FileType.music) {
            fileTypeInt = 5;
        } else if (fileType == FileType.image) {
            fileTypeInt = 6;
        } else if (fileType == FileType.apk) {
            fileTypeInt = 7;
        } else if (fileType == FileType.other) {
            fileTypeInt = 8;
        }
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileState() {
        return fileState;
    }

    public void setFileState(String fileState) {
        this.fileState = fileState;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getFileTypeInt() {
        return fileTypeInt;
    }

    public void setFileTypeInt(int fileTypeInt) {
        // Reverse of setFileType; Room fills fileTypeInt through this setter when loading a row,
        // which is how the unstored fileType is restored, e.g. 4 gives video.
        switch (fileTypeInt) {
            case 1:
                fileType = FileType.directory;
                break;
            case 2:
                fileType = FileType.txt;
                break;
            case 3:
                fileType = FileType.zip;
                break;
            case 4:
                fileType = FileType.video;
                break;
            case 5:
                fileType = FileType.music;
                break;
            case 6:
                fileType = FileType.image;
                break;
            case 7:
                fileType = FileType.apk;
                break;
            case 8:
                fileType = FileType.other;
                break;
        }
        // The code is stored even when it is outside 1 to 8, in which case fileType is left as it
        // was.
        this.fileTypeInt = fileTypeInt;
    }

    /**
     * Prints every field, including the in-memory ones; the selection value appears as isSelect
     * and dir as isDir.
     */
    @Override
    public String toString() {
        return "ImprotBean{" + "file_id=" + fileId + ", isAutomaticInstall=" + automaticInstall + ", picture='" + picture + '\'' + ", name='" + name + '\'' + ", path='" + path + '\'' + ", fileType=" + fileType + ", fileTypeInt=" + fileTypeInt + ", childCount=" + childCount + ", size=" + size + ", holderType=" + holderType + ", " + "fileState='" + fileState + '\'' + ", fileStateCode=" + fileStateCode + ", isSelect=" + selected + ", vmosPath='" + vmosPath + '\'' + ", dbDate=" + dbDate + ", fileProgress=" + fileProgress + ", apkPackageName='" + apkPackageName + "', apkName='" + apkName + "'," + " isDir=" + dir + "}";
    }

    /**
     * A record is valid while its file is still on disk.
     */
    public boolean isValid() {
        // A null path returns false without touching the file system; otherwise each call does a
        // fresh disk check.
        return path != null && new java.io.File(path).exists();
    }

    public FileItem copy() {
        FileItem importBean = null;
        try {
            // FileItem implements Cloneable, so Object.clone copies every field by value; String
            // and FileType references are shared, not duplicated.
            importBean = (FileItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Null is returned only if clone throws, which Cloneable rules out for this class.
        return importBean;
    }

}
