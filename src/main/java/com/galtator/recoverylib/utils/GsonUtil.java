/*
 * Wraps Gson to convert between JSON text and Java objects, lists and maps. The checked helpers
 * parse the text with JsonParser first, throw RuntimeException on empty or JSON-null input, and
 * check whether the root is an array or an object before binding. The overloads taking a note
 * first pull that member out of a root object through getNoteJsonString, then feed its JSON text
 * back into the two-argument form. The Gson* helpers share one static Gson built in the static
 * initializer, while the checked helpers build a fresh Gson on each call.
 */
package com.galtator.recoverylib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    /**
     * Assigned only by the static initializer at the end of the class; the Gson* helpers return
     * null while it is null.
     */
    private static Gson gson = null;

    /**
     * Returns the named member of the root object serialized back to JSON text, so {"list":[1,2]}
     * with note "list" gives "[1,2]", and a string member keeps its quotes. A root that is not an
     * object makes getAsJsonObject throw. A missing member makes get return null, so toString
     * throws NullPointerException.
     */
    public static String getNoteJsonString(String jsonString , String note ) {
        if(TextUtils.isEmpty(jsonString)){
            throw new RuntimeException("json字符串");
        }
        if(TextUtils.isEmpty(note)){
            throw new RuntimeException("note标签不能为空");
        }
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(jsonString);
        if(jsonElement.isJsonNull()){
            throw new RuntimeException("得到的jsonElement对象为空");
        }
        return jsonElement.getAsJsonObject().get(note).toString();
    }


    /**
     * The member's JSON text must itself be an array, or the two-argument overload throws.
     */
    public static <T>List<T> parserJsonToArrayBeans(String jsonString , String note , Class<T> beanClazz) {
        String jsondata = getNoteJsonString(jsonString, note);
        return parserJsonToArrayBeans(jsondata, beanClazz);
    }

    public static <T>List<T> parserJsonToArrayBeans(String jsonString , Class<T> beanClazz) {

        if(TextUtils.isEmpty(jsonString)){
            throw new RuntimeException("json字符串为空");
        }
        JsonParser parser = new JsonParser();

        JsonElement jsonElement = parser.parse(jsonString);
        if(jsonElement.isJsonNull()){
            throw new RuntimeException("得到的jsonElement对象为空");
        }

        // Any root that is not an array, including a single object, is rejected rather than
        // wrapped in a list.
        if(jsonElement.isJsonArray()){//是包含对象的数组

            JsonArray jsonArray = jsonElement.getAsJsonArray();
            List<T> beanList = new ArrayList<>();
            Iterator<JsonElement> iterator = jsonArray.iterator();
            while(iterator.hasNext()){
                JsonElement next =  iterator.next();
                //每个next就是一个对象
                T t = new Gson().fromJson(next, beanClazz);
                beanList.add(t);
            }
            return beanList;
        }else{
            throw new RuntimeException("json字符不是一个数组对象集合");
        }
    }


    /**
     * Despite the name, the root must be a JSON object and is bound directly; arrays and
     * primitives throw.
     */
    public static <T> T parserJsonToArrayBean(String jsonString,
                                              Class<T> clazzBean) {
        if(TextUtils.isEmpty(jsonString)){
            throw new RuntimeException("json字符串为空");
        }
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(jsonString);
        if(jsonElement.isJsonNull()){
            throw new RuntimeException("json字符串为空");
        }
        if(jsonElement.isJsonObject()){
            Gson gson = new Gson();
            return gson.fromJson(jsonElement, clazzBean);
        }else{
            throw new RuntimeException("json不是一个对象");
        }
    }

    public static <T> T parserJsonToArrayBean(String jsonString ,String note,
                                              Class<T> clazzBean) {
        String jsondata = getNoteJsonString(jsonString, note);
        return parserJsonToArrayBean(jsondata, clazzBean);

    }


    /**
     * Null is rejected here instead of being serialized by Gson as "null".
     */
    public static String toJsonString(Object obj) {
        if( obj == null ){
            throw new RuntimeException("对象不能为空");
        }
        return new Gson().toJson(obj);
    }


    private GsonUtil() {
    }

    public <T> ArrayList<T> fromJsonList(String json,Class<T> cls){
        ArrayList<T> mList = new ArrayList<>();
        final JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * Returns null only when the shared instance is null, which the static initializer rules out
     * once the class has loaded.
     */
    public static String GsonString(final Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;

    }

    public static <T>T GsonToBean(final String gsonString, final Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    public static <T>List<T> GsonToList(final String gsonString, final Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            final JsonArray array = gson.fromJson(gsonString, JsonArray.class);
            if (array != null) {
                list = new ArrayList<>();
                for (final JsonElement elem : array) {
                    list.add(gson.fromJson(elem, cls));
                }
            }
        }
        return list;
    }




    /**
     * Unlike parserJsonToArrayBeans, there is no empty check; getAsJsonArray throws
     * IllegalStateException when the root is not an array. One Gson is reused for every element.
     */
    public static <T> List<T> jsonToList(String json,Class<T> cls){
        Gson gson = new Gson();
        List<T> mList = new ArrayList<>();
        final JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }


    public static <T>List<Map<String, T>> GsonToListMaps(final String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    public static <T>Map<String, T> GsonToMaps(final String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }


    static {
        // Runs once when the class loads, so the static Gson* helpers always see a non-null
        // instance.
        if (gson == null) {
            gson = new Gson();
        }
    }

}
