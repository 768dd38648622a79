/*
 * Holds one shared Gson instance and three parse helpers. Each helper catches every Throwable,
 * including malformed JSON and type mismatches, and returns null instead of throwing.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonUtils {
    public static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJsonString(String json, Class<T> clz) {
        T t = null;
        try {
            t = GSON.fromJson(json, clz);
        } catch (Throwable throwable) {
        }
        return t;
    }

    public static <T> T fromJsonElement(JsonElement array, Class<T> clazz) {
        try {
            return GSON.fromJson(array, clazz);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Takes a reflective Type, so generic targets such as a List of some class keep their element
     * type, which a plain Class argument would lose.
     */
    public static <T> T fromJsonType(String array, Type type) {
        try {
            return GSON.fromJson(array, type);
        } catch (Throwable throwable) {
        }
        return null;
    }
}
