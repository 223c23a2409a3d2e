/*
 * Reads and writes one package's plugin config, which is a JSON array of PluginInfo objects stored
 * at parentDir + "/data/plugins/<pkg>/cof.txt". Parsing reads the whole file and builds one
 * PluginInfo per array element, tolerating missing keys. Writing replaces the file with the
 * serialized list. Both methods must use the same key names for a saved entry to read back
 * unchanged.
 */
package com.galtator.fwplugin.util;

import static com.galtator.fwplugin.core.PluginInfo.PLUGIN_CONF_FILE;
import static com.galtator.fwplugin.core.PluginInfo.TAG;

import android.text.TextUtils;
import android.util.Log;

import com.galtator.fwplugin.core.PluginInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static List<PluginInfo> parsePluginInfoList(String parentDir, String pkg) {
        File pluginFile = new File(parentDir +
                File.separator + "/data/plugins/" + pkg+ File.separator + PLUGIN_CONF_FILE);
        // A missing, unreadable or malformed file returns null, not an empty list.
        if (!pluginFile.exists()) {
            Log.wtf(TAG, "Error file not exist " + pluginFile);
            return null;
        }
        StringBuilder fContent = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(pluginFile), 256);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators; JSON treats newlines between tokens as
                // whitespace, so this doesn't change the parse.
                fContent.append(line);
            }
        } catch (IOException e) {
            Log.wtf(TAG, "Error reading " + pluginFile, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        List<PluginInfo> jarList = new ArrayList<>();
        try{
            if(!TextUtils.isEmpty(fContent.toString())){
                JSONArray jsonArray = new JSONArray(fContent.toString());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject myJsonObject = jsonArray.getJSONObject(i);
                    PluginInfo pluginInfo = new PluginInfo();
                    // optString and optInt return "" and 0 for absent keys, so a missing soName
                    // reads back as "" rather than null.
                    pluginInfo.pkg = myJsonObject.optString("pkg");
                    pluginInfo.vCode = myJsonObject.optInt("vCode");
                    pluginInfo.vName = myJsonObject.optString("vName");
                    pluginInfo.prior = myJsonObject.optInt("prior");
                    pluginInfo.abiSup = myJsonObject.optString("abiSup");
                    pluginInfo.dexPath = myJsonObject.optString("dexPath");
                    pluginInfo.dexName = myJsonObject.optString("dexName");
                    pluginInfo.dexOutDir = myJsonObject.optString("dexOutDir");
                    pluginInfo.mainClaz = myJsonObject.optString("mainClaz");
                    pluginInfo.mainMethod = myJsonObject.optString("mainMethod");
                    pluginInfo.soDir = myJsonObject.optString("soDir");
                    pluginInfo.soName = myJsonObject.optString("soName");
                    Log.e(TAG," pluginInfo parse:"+pluginInfo);
                    jarList.add(pluginInfo);
                }
            }
        }catch (Exception e){
            Log.wtf(TAG, "Error parsing " + pluginFile, e);
            return null;
        }
        return jarList;
    }

    public static void restorePluginInfoList(String parentDir, String pkg,List<PluginInfo> pluginInfoList) {
        Log.wtf(TAG, "Error file not exist " + pluginInfoList);
        FileWriter fw = null;
        try {
            JSONArray jsonArray = new JSONArray();
            // A null list throws here and the exception is caught, so nothing is written.
            for (int i =0 ;i<pluginInfoList.size(); i++){
                PluginInfo model = pluginInfoList.get(i);
                JSONObject item=new JSONObject();
                item.put("vCode",model.vCode);
                item.put("prior",model.prior);
                item.put("pkg",model.pkg);
                item.put("abiSup",model.abiSup);
                item.put("dexOutDir",model.dexOutDir);
                item.put("dexPath",model.dexPath);
                item.put("dexName",model.dexName);
                item.put("mainClaz",model.mainClaz);
                item.put("mainMethod",model.mainMethod);
                // org.json's put with a null value removes the key, so a plugin without a native
                // library gets no soDir or soName entry.
                item.put("soDir",model.soDir);
                item.put("soName",model.soName);
                item.put("vName",model.vName);
                jsonArray.put(item);
            }
            File file=new File(parentDir + File.separator + "/data/plugins/"+pkg+ File.separator  + PLUGIN_CONF_FILE);
            if (!file.getParentFile().exists()){
                // mkdir creates only the package directory, so "/data/plugins" must already exist.
                file.getParentFile().mkdir();
            }
            // FileWriter truncates the existing config, so the file ends up holding only this
            // list.
            fw = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(fw);
            out.write(jsonArray.toString());
            // The BufferedWriter is flushed but never closed; the file is released when fw is
            // closed in finally.
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
