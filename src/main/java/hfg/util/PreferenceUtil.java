package hfg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences. init must run once before any get or put.
 */
public final class PreferenceUtil {

    private static SharedPreferences preferences;

    private PreferenceUtil() {
    }

    /**
     * Opens the preferences file named after the package.
     */
    public static void init(final Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    public static int getInt(final String key, final int defValue) {
        return preferences.getInt(key, defValue);
    }

    // commit() writes synchronously, so a value put on a background thread is read back at once.
    public static void putInt(final String key, final int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(final String key, final boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(final String key, final boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
