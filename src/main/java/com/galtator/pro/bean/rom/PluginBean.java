/*
 * Wraps three 0/1 flags for the root, Xposed and Google Play plugins, and exposes each one as a
 * boolean switch.
 */
package com.galtator.pro.bean.rom;

public class PluginBean {
    //root自定义插件【1,启用Root，0：不启用】
    int isRoot;
    //Xposed框架【1,启用Xposed，0：不启用】
    int isXposed;
    //谷歌服务安装插件【1,启用插件，0：不启用】
    int isGooglePlay;

    /**
     * Only the value 1 enables a switch; 0, or any other number, reads as off.
     */
    public boolean enableROOTSwitch() {
        return isRoot == 1;
    }

    public boolean enableXposedSwitch() {
        return isXposed == 1;
    }

    public boolean enableGoogleSwitch() {
        return isGooglePlay == 1;
    }
}
