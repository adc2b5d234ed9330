/*
 * Keeps one shared instance that reads and writes a single private preferences file named by
 * PREF_NAME. init must run before any getter or setter, because mPreferences stays null until then
 * and every call would throw a NullPointerException. Each put writes through apply.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Process-wide SharedPreferences wrapper. TApplication calls init before any other use.
 */
public class SPUtils {
    private static final String PREF_NAME = "truckerdriver";
    private static SPUtils mInstance;
    private SharedPreferences mPreferences;

    /**
     * Creates the instance on first use; synchronized, so threads calling it at the same moment
     * all get the same object.
     */
    public static synchronized SPUtils instance() {
        if (mInstance == null) {
            mInstance = new SPUtils();
        }
        return mInstance;
    }

    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns at once and writes to disk in the background; a get on the same
        // preferences right after already sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return mPreferences.getStringSet(key, defValues);
    }

    public void putStringSet(String key, Set<String> values) {
        mPreferences.edit().putStringSet(key, values).apply();
    }
}
