package cn.jiguang.share.facebook.b.a;

import cn.jiguang.share.facebook.a.j_2;
import cn.jiguang.share.facebook.a.w;

/**
 * Turns each attachment into the url it is read from, for w.a. A photo with neither a bitmap nor
 * a uri has no attachment and gives null.
 */
public final class i_2 implements w.Mapper<j_2, String> {

    public i_2() {
    }

    @Override
    public String apply(j_2 attachment) {
        return attachment == null ? null : attachment.a();
    }
}
