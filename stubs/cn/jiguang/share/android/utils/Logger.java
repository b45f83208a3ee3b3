// Stand-in for the JiGuang share SDK's logger, over android.util.Log.
package cn.jiguang.share.android.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    /** Debug. */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Debug detail. */
    public static void dd(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /** Error. */
    public static void ee(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
