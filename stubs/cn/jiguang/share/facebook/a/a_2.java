// Stand-in for the JiGuang share SDK's Facebook app call: a call id paired with the request code it was started under.
package cn.jiguang.share.facebook.a;

import java.util.UUID;

public final class a_2 {

    private final UUID callId;
    private final int requestCode;

    private a_2(UUID callId, int requestCode) {
        this.callId = callId;
        this.requestCode = requestCode;
    }

    public static a_2 a(UUID callId, int requestCode) {
        return new a_2(callId, requestCode);
    }

    @Override
    public String toString() {
        return "call " + callId + " (request " + requestCode + ")";
    }
}
