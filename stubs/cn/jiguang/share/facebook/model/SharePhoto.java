// Stand-in for the JiGuang share SDK's Facebook model: a photo, as a bitmap and/or a uri (b() bitmap, c() uri).
package cn.jiguang.share.facebook.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class SharePhoto extends ShareMedia {

    private final Bitmap bitmap;
    private final Uri uri;

    public SharePhoto(Bitmap bitmap, Uri uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    /** The photo's bitmap, or null. */
    public Bitmap b() {
        return bitmap;
    }

    /** The photo's uri, or null. */
    public Uri c() {
        return uri;
    }
}
