/*
 * Converts between JSON text and Java objects through one shared Gson instance. The file variants
 * read or write text through FileUtil's locked string helpers and then hand off to the string
 * methods. Each method handles parse failures in its own way: toMap reports them to the crash
 * reporter and returns an empty map. toList logs them and returns whatever elements were converted
 * before the failure, fromJson returns null, and toClassBean lets them propagate.
 */
package com.galtator.utillibrary;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    /**
     * Public and non-final, so replacing it changes how every method here serializes and parses.
     */
    public static Gson gson = new Gson();

    public static <T> Map<String, T> toMap(String fromJson) {
        Map<String, T> map = null;
        try {
            // The target is a raw ArrayMap, so T is never checked, and Gson picks value types from
            // the JSON itself (numbers typically become Double).
            map = gson.fromJson(fromJson, ArrayMap.class);
        } catch (Exception e) {
            // The offending JSON is attached to the report and nothing is rethrown, so callers
            // still get a map.
            String str = e.getMessage() + "\n" + fromJson;
            CrashReport.postCatchedException(new MyException(str, e));
        }
        // Null comes both from a caught exception and from Gson returning null for null or empty
        // input, so the caller never receives null.
        if (map == null) {
            return new ArrayMap<>();
        }
        return map;
    }

    public static <T> List<T> toList(String fromJson, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            // getAsJsonArray throws when the top level is not an array, which lands in the catch
            // and returns an empty list.
            JsonArray jsonArray = parser.parse(fromJson).getAsJsonArray();
            int i = 0;
            for (JsonElement element : jsonArray) {
                T one = gson.fromJson(element, clazz);
                // i always equals list.size() at this point, so add(i, one) appends in source
                // order.
                list.add(i, one);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * A null or missing file gives an empty map without any read.
     */
    public static <T> Map<String, T> toMap(File file) {
        if (null != file && file.exists()) {
            return toMap(FileUtil.fileToStringLocked(file));
        }
        return new ArrayMap<>();
    }


    /**
     * Unlike the other readers, there is no existence check and no catch, so read or parse
     * exceptions reach the caller.
     */
    public static <T> T toClassBean(File file, Class<T> clazz) {
        String fromJson = FileUtil.fileToStringLocked(file);
        T returnValue = gson.fromJson(fromJson, clazz);
        return returnValue;
    }


    public static <T> List<T> toList(File file, Class<T> clazz) {
        if (null != file && file.exists()) {
            return toList(FileUtil.fileToStringLocked(file), clazz);
        }
        return new ArrayList<>();
    }


    public static String toJson(Object object) {
        String toJson = gson.toJson(object);
        return toJson;
    }


    /**
     * The boolean is whatever stringToFileLocked reports, and a null object is written as the text
     * null.
     */
    public static boolean objToFile(File file, Object object) {
        return FileUtil.stringToFileLocked(GsonUtil.toJson(object), file);
    }



    /**
     * There is no existence check here, and parse exceptions in the delegate become null.
     */
    public static <T> T fromJson(File file, Class<T> clazz) {
        return fromJson(FileUtil.fileToStringLocked(file), clazz);
    }


    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }


}
