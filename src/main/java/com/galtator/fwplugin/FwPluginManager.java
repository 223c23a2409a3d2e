/*
 * Stores, lists and deletes plugins under parentDir + "/data/plugins/", with one directory per
 * package holding a dex file, an optional "lib" directory and a JSON config handled by JsonUtils.
 * savePlugin recreates a package directory and hands the absolute file paths to the caller, which
 * writes the binaries. It then saves the config with the same paths made relative to parentDir.
 * Every method receives parentDir, so the singleton itself holds no state.
 */
package com.galtator.fwplugin;

import static com.galtator.fwplugin.core.PluginInfo.LIB;
import static com.galtator.fwplugin.core.PluginInfo.THD_PLUGIN_ROOT_DIR;

import android.text.TextUtils;

import com.galtator.core.utils.FileUtilCore;
import com.galtator.fwplugin.core.PluginInfo;
import com.galtator.fwplugin.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FwPluginManager {
    /**
     * Created lazily with double-checked locking; volatile ensures other threads see a fully built
     * instance.
     */
    public static volatile FwPluginManager singleton;

    public static FwPluginManager getInstance() {
        if (singleton == null) {
            synchronized (FwPluginManager.class) {
                if (singleton == null) {
                    singleton = new FwPluginManager();
                }
            }
        }
        return singleton;
    }

    public void deleteAll(String parentDir) {
        FileUtilCore.delete(new File(parentDir + File.separator + THD_PLUGIN_ROOT_DIR));
    }

    public void deleteViaPkg(String parentDir, String pkg) {
        File dataPluginDir =
                new File(parentDir + File.separator + THD_PLUGIN_ROOT_DIR);
        File pkgDataPlugin = new File(dataPluginDir + File.separator + pkg);
        // A package that doesn't exist is ignored.
        if (pkgDataPlugin.exists()) {
            FileUtilCore.delete(pkgDataPlugin);
        }
    }

    public List<PluginInfo> listAll(String parentDir) {
        File dataPluginDir =
                new File(parentDir + File.separator + THD_PLUGIN_ROOT_DIR);

        List<PluginInfo> pluginInfoList = new ArrayList<>();
        if (dataPluginDir.exists()) {
            // Each child is treated as a package directory, and its name is passed to JsonUtils as
            // the package.
            File[] pkgDirs = dataPluginDir.listFiles();
            if (pkgDirs != null) {
                for (File pkgDir : pkgDirs) {
                    // A package whose config is missing or unreadable is skipped.
                    List<PluginInfo> pkgList = JsonUtils.parsePluginInfoList(parentDir,pkgDir.getName());
                    if (pkgList != null) {
                        pluginInfoList.addAll(pkgList);
                    }
                }
            }
        }
        return pluginInfoList;
    }

    public List<PluginInfo> listAllViaPkg(String parentDir, String pkg) {
        List<PluginInfo> lis = JsonUtils.parsePluginInfoList(parentDir,pkg);
        return lis;
    }

    public void savePlugin(String parentDir, String pkg,PluginInfo pluginInfo, PluginJarAndSoSaveCaller caller) {
        File dataPluginDir =
                new File(parentDir + File.separator + THD_PLUGIN_ROOT_DIR);
        if (!dataPluginDir.exists()){
            // mkdir creates a single level, so parentDir + "/data" must already exist.
            dataPluginDir.mkdir();
        }
        File pkgDataPlugin =
                new File(dataPluginDir + File.separator + pluginInfo.pkg);

        // The old directory is deleted first so that stale binaries and config from an earlier
        // version don't remain.
        if (pkgDataPlugin.exists()) {
            FileUtilCore.delete(pkgDataPlugin);
        }

        if (!pkgDataPlugin.exists()){
            pkgDataPlugin.mkdir();
        }
        String dexPath = pkgDataPlugin.getAbsolutePath()+File.separator+pluginInfo.dexName;
        // With parentDir "/sdcard/vm", package "com.a" and dexName "a.jar", the caller gets
        // "/sdcard/vm/data/plugins/com.a/a.jar" while dexPath stores "/data/plugins/com.a/a.jar".
        // String.replace removes every occurrence of parentDir.
        pluginInfo.dexPath = pkgDataPlugin.getAbsolutePath().replace(parentDir,"")+File.separator+pluginInfo.dexName;

        // Without a native library this stays null, and soDir keeps whatever value it already had.
        String soPath = null;
        if (!TextUtils.isEmpty(pluginInfo.soName)){
            File soDirFile = new File(pkgDataPlugin+File.separator+LIB);
            if(!soDirFile.exists()){
                soDirFile.mkdir();
            }
            pluginInfo.soDir = soDirFile.getAbsolutePath();
            pluginInfo.soDir = pluginInfo.soDir.replace(parentDir,"");
            soPath = soDirFile.getAbsolutePath() + File.separator+pluginInfo.soName;
        }

        pluginInfo.dexOutDir = pkgDataPlugin.getAbsolutePath();
        pluginInfo.dexOutDir = pluginInfo.dexOutDir.replace(parentDir,"");
        if (caller != null) {
            caller.saveJarAndSo(dexPath,soPath);
        }
        List<PluginInfo> arrayList = new ArrayList<>();
        arrayList.add(pluginInfo);
        // The config gets only this one entry and is written under the pkg argument, while the
        // files go under pluginInfo.pkg.
        JsonUtils.restorePluginInfoList(parentDir,pkg,arrayList);
    }

    public interface PluginJarAndSoSaveCaller {
        void saveJarAndSo(String jarPath, String soPath);
    }

    public interface PluginJarAndSoDeleteCaller {
        void deletePlugin(File pkgDataPlugin);
    }

}
