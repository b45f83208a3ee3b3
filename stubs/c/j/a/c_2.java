// Stand-in for a logging library: b(String) logs a message through android.util.Log.
package c.j.a;

import android.util.Log;

public final class c_2 {

    private static final String TAG = "App";

    private c_2() {
    }

    public static void b(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
