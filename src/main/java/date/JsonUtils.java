/*
 * Converts objects to and from JSON with Gson. Most calls share one static Gson built once, which
 * skips final, static, transient and volatile fields and leaves characters such as < and >
 * unescaped. toJson and deserialize print any failure and return null instead of throwing. toModel
 * builds its own Gson on each call without the modifier exclusions, so its results can differ from
 * deserialize for the same class.
 */
package date;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public abstract class JsonUtils {

    public static final Gson gson;

    static {
        gson = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.STATIC, Modifier.TRANSIENT, Modifier.VOLATILE).create();
    }

    public static Gson getGson() {
        return gson;
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    /**
     * serialize is only an alias for this method, so both return null on failure.
     */
    public static String toJson(Object object) {
        try {
            return getGson().toJson(object);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * The raw Class parameter means the caller must cast the returned Object.
     */
    public static Object deserialize(String json, Class clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Parses into a model and throws JsonParseException on bad JSON. Final fields are read here,
     * since Kotlin val properties compile to final fields.
     */
    public static <T> T toModel(String json, Class<T> clazz) {
        // The shared gson is not used here, so its exclusion list does not apply.
        return new GsonBuilder().disableHtmlEscaping().create().fromJson(json, clazz);
    }

}
