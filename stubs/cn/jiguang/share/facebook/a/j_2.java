// Stand-in for the JiGuang share SDK's Facebook attachment: a bitmap or a uri shared under a call id; a() is the url it is read from.
package cn.jiguang.share.facebook.a;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.UUID;

public final class j_2 {

    private final UUID callId;
    private final String name;
    private final Bitmap bitmap;
    private final Uri uri;

    j_2(UUID callId, Bitmap bitmap, Uri uri) {
        this.callId = callId;
        this.name = UUID.randomUUID().toString();
        this.bitmap = bitmap;
        this.uri = uri;
    }

    /**
     * The url the attachment is read from: a remote (http or https) uri as it is; anything else
     * is kept by h_2 and read from "attachment:" + call id + "/" + name.
     */
    public String a() {
        if (bitmap == null && uri != null) {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return uri.toString();
            }
        }
        return "attachment:" + callId + "/" + name;
    }

    UUID callId() {
        return callId;
    }

    String name() {
        return name;
    }
}
