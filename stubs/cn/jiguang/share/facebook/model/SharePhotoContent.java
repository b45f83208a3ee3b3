// Stand-in for the JiGuang share SDK's Facebook model: a share of photos (f()).
package cn.jiguang.share.facebook.model;

import java.util.List;

public class SharePhotoContent {

    private final List<SharePhoto> photos;

    public SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /** The photos, or null. */
    public List<SharePhoto> f() {
        return photos;
    }
}
