/*
 * Holds one app's package name and display name in package-private fields set once by the
 * constructor.
 */
package com.galtator.pro.bean.event;

public class ReportAppBean {
    String appPackageName;
    String appName;

    public ReportAppBean(String appPackageName, String appName) {
        this.appPackageName = appPackageName;
        this.appName = appName;
    }
}
