/*
 * Mutable bean describing one downloadable app: its size and version name, download, icon and
 * banner URLs, package and display names, and an MD5 value. Every field is a private String with a
 * plain getter and setter and no checks, so nulls pass through unchanged.
 */
package unnamed;

/**
 * 应用信息
 */
public class DownloadAppInfo {

    /**
     * The size is kept as text, so its unit and format are whatever the producer wrote; nothing in
     * this class parses it.
     */
    private String size;
    private String downloadUrl;
    private String iconUrl;
    private String packageName;
    private String appName;
    private String versionName;
    /**
     * The value is stored as given; this class never compares it against downloaded data.
     */
    private String md5;
    private String bannerUrl;

    public DownloadAppInfo() {
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
            this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
            this.versionName = versionName;
    }
}
