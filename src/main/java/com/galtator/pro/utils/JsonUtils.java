/*
 * Converts between objects and JSON through Gson. A shared instance is built once in the static
 * initializer and used by toJsonSafe, while toJson and fromJsonList each create a fresh Gson per
 * call.
 */
package com.galtator.pro.utils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JsonUtils {

    private static Gson jsonSerializer = null;

    static {
        // This block runs once at class load, so the shared instance is set before any static
        // method of the class can run.
        if (jsonSerializer == null){
            jsonSerializer = new Gson();
        }
    }


    /**
     * private 构造函数，防止外部用new声明
     */
    private JsonUtils() {
    }


    /**
     * 对象转成 json 字符串
     *
     * @param object object
     * @return 转换成 json 字符串
     */
    public static String toJson(Object object) {
        // Null is rejected with an unchecked exception rather than being serialized.
        if (object == null) {
            throw new RuntimeException("对象不能为空");
        }
        return new Gson().toJson(object);
    }

    public static String toJsonSafe(Object object) {
        if (jsonSerializer != null){
            return jsonSerializer.toJson(object);
        }
        return null;
    }

    /**
     * json 数组字符串转成列表
     *
     * @param json         json 字符串
     * @param batchContent 将json串转成batchContent Item类型
     * @return 转换成batchContent Item支持范型
     */
    public static <T> List<T> fromJsonList(String json, Class<T> batchContent) {
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();

        JsonParser parser = new JsonParser();
        // The input must be a JSON array. Each element is decoded separately against the given
        // class, which keeps the element type without a TypeToken. An empty array yields an empty
        // list.
        for (JsonElement element : parser.parse(json).getAsJsonArray()) {
            T item = gson.fromJson(element, batchContent);
            list.add(item);
        }
        return list;
    }
}
