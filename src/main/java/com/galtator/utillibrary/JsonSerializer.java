/*
 * Wraps one shared Gson instance to turn JSON text and files into maps, lists and objects, and
 * back. File reads and writes go through FileIoUtils' locked helpers. Most parse methods catch
 * errors and return an empty collection or null. readObjectOrThrow is the exception: it lets
 * Gson's exception reach the caller.
 */
package com.galtator.utillibrary;

import android.util.ArrayMap;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonSerializer {
    public static Gson jsonMapper = new Gson();

    /**
     * Parses into an ArrayMap. On a parse failure it reports the message plus the raw JSON to
     * CrashReport. It returns an empty map both then and when Gson returns null, for example for
     * empty input. The cast to T is unchecked; values are whatever Gson builds for untyped JSON.
     */
    public static <T> Map<String, T> parseMap(String queryMapJson) {
        Map<String, Object> map = null;

        try {
            map = jsonMapper.fromJson(queryMapJson, ArrayMap.class);
        } catch (Exception ex) {
            String tipInfo = ex.getMessage() + "\n" + queryMapJson;
            CrashReport.postCatchedException(new MyException(tipInfo, ex));
        }
        if (map == null) {
            map = new ArrayMap<>();
        }
        return (Map<String, T>) map;
    }

    public static <T> List<T> parseList(String queryMapJson, Class<T> valueClass) {
        List<T> list = new ArrayList<>();
        try {
            // Converts elements one at a time into valueClass. If the text is not an array or one
            // element fails, the exception ends the loop, and the elements added before it are
            // still returned.
            for (JsonElement jsonElement : (new JsonParser()).parse(queryMapJson).getAsJsonArray()) {
                list.add(jsonMapper.fromJson(jsonElement, valueClass));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    public static <T> List<T> readList(File saveFile, Class<T> aClass) {
        if (null != saveFile && saveFile.exists()) {
            // 非空，读取该文件上次保存的内容
            String lastSavedJson = FileIoUtils.readFileWithLock(saveFile);

            return parseList(lastSavedJson, aClass);
        } else {
            // 空的
            return new ArrayList<>();
        }
    }

    /**
     * A null or missing file gives a new empty ArrayMap, never null.
     */
    public static <T> Map<String, T> readMap(File saveFile) {
        if (null != saveFile && saveFile.exists()) {
            // 非空，读取该文件上次保存的内容
            String lastSavedJson = FileIoUtils.readFileWithLock(saveFile);

            return parseMap(lastSavedJson);
        } else {
            // 空的
            return new ArrayMap<>();
        }
    }


    public static String toJson(Object object) {
        return jsonMapper.toJson(object);
    }


    public static boolean writeJson(File address, Object o) {
        return FileIoUtils.writeFileWithLock(toJson(o), address);
    }

    public static <T> T readObject(File file, Class<T> aClass) {
        String lastSavedJson = FileIoUtils.readFileWithLock(file);
        return parseObject(lastSavedJson, aClass);
    }

    public static <T> T readObjectOrThrow(File file, Class<T> aClass) {
        String lastSavedJson = FileIoUtils.readFileWithLock(file);
        return jsonMapper.fromJson(lastSavedJson, aClass);
    }

    /**
     * Malformed JSON yields null here instead of an exception.
     */
    public static <T> T parseObject(String queryMapJson, Class<T> valueClass) {
        try {

            return jsonMapper.fromJson(queryMapJson, valueClass);
        } catch (Exception ex) {
            return null;
        }
    }
}
