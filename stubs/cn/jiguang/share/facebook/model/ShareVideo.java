// Stand-in for the JiGuang share SDK's Facebook model: a video, by its uri (b()).
package cn.jiguang.share.facebook.model;

import android.net.Uri;

public class ShareVideo extends ShareMedia {

    private final Uri uri;

    public ShareVideo(Uri uri) {
        this.uri = uri;
    }

    /** The video's uri. */
    public Uri b() {
        return uri;
    }
}
