// Stand-in for the JiGuang share SDK's Facebook model: a share of one video (i()).
package cn.jiguang.share.facebook.model;

public class ShareVideoContent {

    private final ShareVideo video;

    public ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    /** The video, or null. */
    public ShareVideo i() {
        return video;
    }
}
