package app.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger2 {

    public static final String TAG = "Logger2";

    /**
     * A null message is logged as "null" (Log itself refuses null).
     */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
