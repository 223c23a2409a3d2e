/*
 * Parses JSON strings into a requested class through one static JsonMapper, created once in the
 * static initializer.
 */
package unnamed;

public class JsonUtil {

    private static JsonMapper gson = null;

    static {
        if (gson == null) {
            gson = new JsonMapper();
        }
    }

    private JsonUtil () {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        if (gson != null) {
            result = gson.fromJson(json, clazz);
        }
        return result;
    }
}
