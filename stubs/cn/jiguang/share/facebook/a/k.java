// Stand-in for the JiGuang share SDK's Facebook protocol helper: b(intent) reads the call id a result intent carries.
package cn.jiguang.share.facebook.a;

import android.content.Intent;

import java.util.UUID;

public final class k {

    /** The extra holding a call's id (a UUID string). */
    private static final String EXTRA_CALL_ID = "call_id";

    private k() {
    }

    /** The call id of the result intent, or null when it has none (or not a UUID). */
    public static UUID b(Intent intent) {
        if (intent == null) {
            return null;
        }
        String id = intent.getStringExtra(EXTRA_CALL_ID);
        if (id == null) {
            return null;
        }
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException notAUuid) {
            return null;
        }
    }
}
