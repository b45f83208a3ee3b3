package cn.jiguang.share.facebook.b.a;

import cn.jiguang.share.facebook.a.j_2;
import cn.jiguang.share.facebook.a.w;
import cn.jiguang.share.facebook.model.SharePhoto;

import java.util.UUID;

/**
 * Turns each photo of a share into its attachment for the call (g_2.b), for w.a.
 */
public final class h_2 implements w.Mapper<SharePhoto, j_2> {

    public final UUID a;

    public h_2(UUID appCallId) {
        this.a = appCallId;
    }

    @Override
    public j_2 apply(SharePhoto photo) {
        return g_2.b(a, photo);
    }
}
