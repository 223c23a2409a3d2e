/*
 * A mutable record of one plugin's metadata and file locations. FwPluginManager.savePlugin fills
 * it and JsonUtils converts it to and from JSON. The constants name the on-disk layout: the
 * "/data/plugins/" root, the "lib" subdirectory and the "cof.txt" config.
 */
package com.galtator.fwplugin.core;

public class PluginInfo {
    public static final String DEFAULT_DEX_OUT_DIR = "/data";
    public static final String TAG = "PluginInfo";
    public static final String THD_PLUGIN_ROOT_DIR = "/data/plugins/";
    public static final String JAR = ".jar";
    public static final String LIB = "lib";
    public static final String PLUGIN_CONF_FILE = "cof.txt";
    public String pkg;
    public String vName;
    public int vCode;
    public String abiSup;
    public int prior;
    public String dexPath;
    public String dexName;
    public String soDir;
    public String soName;
    /**
     * Only objects built with the no-argument constructor keep the "/data" default; JsonUtils sets
     * it to "" when the key is missing.
     */
    public String dexOutDir = DEFAULT_DEX_OUT_DIR;
    public String mainClaz;
    public String mainMethod;

    @Override
    public String toString() {
        return "PluginInfo{" +
                "pkg='" + pkg + '\'' +
                ", vName='" + vName + '\'' +
                ", vCode=" + vCode +
                ", abiSup='" + abiSup + '\'' +
                ", prior=" + prior +
                ", dexPath='" + dexPath + '\'' +
                ", dexName='" + dexName + '\'' +
                ", soDir='" + soDir + '\'' +
                ", soName='" + soName + '\'' +
                ", dexOutDir='" + dexOutDir + '\'' +
                ", mainClaz='" + mainClaz + '\'' +
                ", mainMethod='" + mainMethod + '\'' +
                '}';
    }

    /**
     * dexName and soName are not parameters here, so they stay null.
     */
    public PluginInfo(String pkg, String vName, int vCode, String abiSup, int prior, String dexPath, String soDir,
                      String dexOutDir, String mainClaz, String mainMethod) {
        this.pkg = pkg;
        this.vName = vName;
        this.vCode = vCode;
        this.abiSup = abiSup;
        this.prior = prior;
        this.dexPath = dexPath;
        this.soDir = soDir;
        this.dexOutDir = dexOutDir;
        this.mainClaz = mainClaz;
        this.mainMethod = mainMethod;
    }

    public PluginInfo() {
    }
}
