/*
 * Serializable description of one app in an app list. It covers download count, name, developer,
 * download URL, version, size, icon, description, id, package name, MD5 string and update notes.
 * All values sit in public fields that callers fill directly; getters and toString only read them.
 */
package unnamed;

import java.io.Serializable;

public class AppListItemDesc implements Serializable {

	/**
	 * appVersionName and appVersionCode have no getters, so they are reached only through the
	 * public fields or toString.
	 */
	public int appDownloadCount;
    public String appName;
    public String appDeveloper;
    public String appDownloadUrl;
    public String appVersionName;
    public int appVersionCode;
    /**
     * appSize and appId are long, not int, so their getters return long values.
     */
    public long appSize;
    public String appIcon;
    public String appDesc;
    public long appId;
    public String appPackageName;
    public String appMd5;
    public String updateContent;

    public int getAppDownloadCount() {
        return appDownloadCount;
    }



    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }



    public long getAppSize() {
        return appSize;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    @Override
    public String toString() {
        // All thirteen fields are printed. String fields are wrapped in single quotes, and a null
        // one prints as null inside the quotes.
        return "RespAppListItemDesc{" +
                "appDownloadCount=" + appDownloadCount +
                ", appName='" + appName + '\'' +
                ", appDeveloper='" + appDeveloper + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appSize=" + appSize +
                ", appIcon='" + appIcon + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appId=" + appId +
                ", appPackageName='" + appPackageName + '\'' +
                ", appMd5='" + appMd5 + '\'' +
                ", updateContent='" + updateContent + '\'' +
                '}';
    }
}
