// Stand-in for the blankj utilcode SPUtils: string values kept in the application's SharedPreferences (the context is xUtils' x.app()).
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

public final class SPUtils {

    private static final String PREFS_NAME = "app_prefs";
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /** The value kept under key, or "" when there is none. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    /** Keeps value under key. */
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // Looked up on each use, so a new Application (as each Robolectric test has) gets its own.
    private static SharedPreferences prefs() {
        return x.app().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
