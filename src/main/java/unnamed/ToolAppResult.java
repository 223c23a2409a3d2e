/*
 * Describes one downloadable tool app: text metadata from its listing, a download progress value,
 * an install status, the local APK path and a ROM id. status is an int intended to hold one of the
 * STATUS_ constants, from ready-to-download through to install success or failure.
 */
package unnamed;

/**
 * Tool工具箱对象，用于下载
 */

public class ToolAppResult {

    /**
     * Seven codes, numbered 1 to 7 in lifecycle order: download states first (1 to 4), then
     * install states (5 to 7).
     */
    public static final int STATUS_READY_TO_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOAD_INTERRUPT = 3;
    public static final int STATUS_DOWNLOD_SUCCESS = 4;
    public static final int STATUS_INSTALLING = 5;
    public static final int STATUS_INSTALL_FAILURE = 6;
    public static final int STATUS_INSTALL_SUCCESS = 7;

    /**
     * Fields are package-private, so code in this package can set them without setters. Counts,
     * sizes and version codes are held as strings.
     */
    String appDownloadCount;
    String appName;
    String appDeveloper;
    String appDownloadUrl;
    String appVersionName;
    String appVersionCode;
    String appSize;
    String appIcon;
    String appDesc;

    String appId;
    String appPackageName;
    String appMd5;
    String updateContent;
    int progress;

    /**
     * 当前这个tool应用安装处于什么状态
     */
    int status;

    /**
     * Set through setApkPath; nothing else in this class assigns it.
     */
    String apkPath;

    int romID;

    /**
     * Strings are quoted and ints are not, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "ToolAppResult{" +
                "appDownloadCount='" + appDownloadCount + '\'' +
                ", appName='" + appName + '\'' +
                ", appDeveloper='" + appDeveloper + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", appSize='" + appSize + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appId='" + appId + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appMd5='" + appMd5 + '\'' +
                ", updateContent='" + updateContent + '\'' +
                ", progress=" + progress +
                ", status=" + status +
                ", apkPath='" + apkPath + '\'' +
                ", romID=" + romID +
                '}';
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public int getRomID() {
        return romID;
    }

    public void setRomID(int romID) {
        this.romID = romID;
    }

    /**
     * 获取下载进度
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 获取当前状态信息
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppDownloadCount() {
        return appDownloadCount;
    }
    public String getAppId() {
        return appId;
    }

    /**
     * Trims the name and then removes every space character. For example, " My App " becomes
     * "MyApp". Tabs and other whitespace inside the name are kept, and a null appName throws
     * NullPointerException.
     */
    public String getCompactAppName() {
        if (appName.trim().contains(" ")) {
            return appName.trim().replace(" ", "");
        }
        return appName.trim();
    }
    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

}
