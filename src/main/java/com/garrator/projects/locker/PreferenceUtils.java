package com.garrator.projects.locker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings, all in one SharedPreferences file; objects are kept as Base64 strings of
 * their Java serialization.
 */
public class PreferenceUtils {
    private static final String FILE_NAME = "Locker";

    /**
     * MODE_PRIVATE keeps the file to this app alone.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk later, but a get right after it already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return preferences(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue, Context context) {
        return preferences(context).getLong(key, defValue);
    }

    public static void putLong(String key, long value, Context context) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(String key, Context context) {
        preferences(context).edit().remove(key).apply();
    }

    public static void putObject(String key, Object object, Context context) {
        // Base64.DEFAULT adds line breaks, and getObject decodes with the same flags.
        putString(key, Serialize(object, Base64.DEFAULT), context);
    }

    /**
     * The object stored under key, or null when there is none or it can't be read back.
     */
    public static Object getObject(String key, Context context) {
        String serialized = getString(key, null, context);
        if (serialized == null)
            return null;
        try {
            return new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(serialized, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The object and everything it refers to must be Serializable, or this throws
     * IllegalArgumentException. The flags are Base64 flags.
     */
    public static String Serialize(Object object, int flags) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffer, so the bytes are complete only after this.
            out.close();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), flags);
    }
}
