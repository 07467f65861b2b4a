package hfg.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers: each returns null when the input is null or the value is missing or JSON
 * null. getString gives other values (numbers, booleans) as text.
 */
public final class JSONUtil {

    private JSONUtil() {
    }

    /**
     * The string at json[key][subKey], e.g. meta.image.
     */
    public static String getString(final JSONObject json, final String key, final String subKey) {
        return getString(getJsonObject(json, key), subKey);
    }

    /**
     * The string at array[i][key].
     */
    public static String getString(final JSONArray array, final int i, final String key) {
        return array == null ? null : getString(array.optJSONObject(i), key);
    }

    public static JSONArray getJsonArray(final JSONObject json, final String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJsonObject(final JSONObject json, final String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    private static String getString(final JSONObject json, final String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }
}
