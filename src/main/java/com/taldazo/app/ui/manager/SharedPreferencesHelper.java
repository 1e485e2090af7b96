/*
 * Reads and writes single values in one private preferences file, using each Field constant's name
 * as the key. Each method reopens the file by name from the given context, so callers share state
 * only through that file.
 */
package com.taldazo.app.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesHelper {

    /**
     * Keys come from name(), so renaming or deleting a constant orphans the value stored under its
     * old name; reordering constants has no effect.
     */
    public enum Field {
        LOGIN_USERNAME,
        LOGIN_PWD,
        USER_NAME,
        IS_REAL_NAME,
        PHONE_NUMBER,
        USER_AUTH_TOKEN,
        USER_AOTU_LOGIN,
        IS_NOTIFICATION,
        GESTURE_PASSWORD,
        REAL_NAME,
        IS_SET_PAY_PASSWORD,
        IS_BIND_CARD,
        RED_PAPER_AMOUNT,
        ACCOUNT_AMOUNT
    }

    public static String getString(Context context, Field key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("mofang_data", Context.MODE_PRIVATE);
        // Reading a key that was stored with another type, such as a boolean read through
        // getString, throws ClassCastException.
        return pref.getString(key.name(), defaultValue);
    }

    public static boolean getBoolean(Context context, Field key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("mofang_data", Context.MODE_PRIVATE);
        return pref.getBoolean(key.name(), defaultValue);
    }

    public static void putString(Context context, Field key, String value) {
        SharedPreferences pref = context.getSharedPreferences("mofang_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key.name(), value);
        // commit writes synchronously before returning, and its success flag is ignored, so a
        // failed write goes unreported.
        editor.commit();
    }

    public static void putBoolean(Context context, Field key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("mofang_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key.name(), value);
        editor.commit();
    }
}
