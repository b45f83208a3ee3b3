// Stand-in for the JiGuang share SDK's Facebook attachment store: makes attachments of bitmaps and uris, and keeps them by call id.
package cn.jiguang.share.facebook.a;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class h_2 {

    /** The attachments kept: per call id, by name. */
    private static final Map<UUID, Map<String, j_2>> STORE = new ConcurrentHashMap<>();

    private h_2() {
    }

    /** An attachment of a bitmap for the call. */
    public static j_2 a(UUID callId, Bitmap bitmap) {
        return new j_2(callId, bitmap, null);
    }

    /** An attachment of a uri for the call. */
    public static j_2 a(UUID callId, Uri uri) {
        return new j_2(callId, null, uri);
    }

    /** Keeps the attachments, each under its call id and name. */
    public static void a(List<j_2> attachments) {
        if (attachments == null) {
            return;
        }
        for (j_2 attachment : attachments) {
            if (attachment == null) {
                continue;
            }
            Map<String, j_2> ofCall = STORE.computeIfAbsent(attachment.callId(), id -> new LinkedHashMap<>());
            synchronized (ofCall) {
                ofCall.put(attachment.name(), attachment);
            }
        }
    }
}
