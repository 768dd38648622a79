/*
 * Integer codes that ApiClient maps to Content-Type values and uses as client-cache keys.
 */
package app.api;

public class ContentTypes {
    public static final int TYPE_MULTIPART = 1;
    public static final int TYPE_JSON = 3;
}
