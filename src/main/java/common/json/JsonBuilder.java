/*
 * Wraps GsonBuilder in chained calls. Options must be set before create, which builds the Gson
 * from the settings made so far.
 */
package common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Chained set-up of the Gson that ApiClient hands to Retrofit.
 */
public class JsonBuilder {
    private final GsonBuilder builder = new GsonBuilder();

    public JsonBuilder setDateFormat(String pattern) {
        // Gson uses the pattern to both read and write Date fields.
        builder.setDateFormat(pattern);
        return this;
    }

    /**
     * Accepts loosely formed server JSON and writes characters such as '<' and '=' unescaped.
     */
    public JsonBuilder applyOptions() {
        builder.setLenient().disableHtmlEscaping();
        return this;
    }

    public Gson create() {
        return builder.create();
    }
}
