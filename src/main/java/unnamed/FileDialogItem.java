package unnamed;

import android.graphics.drawable.Drawable;

import com.galtator.filedialog.bean.FileType;

/**
 * One host or VM file as the file dialog lists, selects and hands to a transfer: the record fields
 * of FileItem plus its listing key, icon, dates and transfer data.
 */
public class FileDialogItem extends FileItem {
    private String key;
    private String content;
    private String dataPath;
    private String contentUri;
    private boolean hasData;
    private Drawable icon;
    private String iconPath;
    private String versionName;
    private long modifiedTime;
    private int order;
    private boolean selected;
    private boolean nativeLibSupported;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    // A transfer's session is the VM the record belongs to (its rom id).
    public long getSessionId() {
        return getRomId();
    }

    public void setSessionId(long sessionId) {
        setRomId((int) sessionId);
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    // The folder flag is the record's dir value (1 for a folder).
    public int getFolderFlag() {
        return getDir();
    }

    public void setFolderFlag(int folderFlag) {
        setDir(folderFlag);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNativeLibSupported() {
        return nativeLibSupported;
    }

    public void setNativeLibSupported(boolean nativeLibSupported) {
        this.nativeLibSupported = nativeLibSupported;
    }

    public boolean hasData() {
        return hasData;
    }

    public Drawable getIconDrawable() {
        return icon;
    }

    public void setLastModified(long lastModified) {
        this.modifiedTime = lastModified;
    }


    @Override
    public FileDialogItem copy() {
        return (FileDialogItem) super.copy();
    }

    // The listing names of the record fields FileItem keeps.
    public long getId() {
        return getFileId();
    }

    public void setId(long id) {
        setFileId(id);
    }

    public String getFileName() {
        return getName();
    }

    public void setFileName(String fileName) {
        setName(fileName);
    }

    public String getDisplayName() {
        return getName();
    }

    public String getAppName() {
        return getApkName();
    }

    public void setAppName(String appName) {
        setApkName(appName);
    }

    public String getPackageName() {
        return getApkPackageName();
    }

    public void setPackageName(String packageName) {
        setApkPackageName(packageName);
    }

    public FileType getType() {
        return getFileType();
    }

    public void setType(FileType type) {
        setFileType(type);
    }

    public void setStatus(int status) {
        setFileStateCode(status);
    }
}
