/*
 * Turns share photos and videos into j_2 attachments tied to an app call UUID and returns the
 * attachments' a() strings to the caller. Both content methods pass the attachments they made to
 * h_2.a before returning. The photo path first maps each photo through h_2 and then through i_2,
 * using w.a for both steps. The first a reads a UUID out of a result Intent with k.b and returns
 * null when there is none.
 */
package cn.jiguang.share.facebook.b.a;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.jiguang.share.facebook.a.j_2;
import cn.jiguang.share.facebook.a.k;
import cn.jiguang.share.facebook.a.w;
import cn.jiguang.share.facebook.model.ShareMedia;
import cn.jiguang.share.facebook.model.SharePhoto;
import cn.jiguang.share.facebook.model.SharePhotoContent;
import cn.jiguang.share.facebook.model.ShareVideo;
import cn.jiguang.share.facebook.model.ShareVideoContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class g_2 {
    /**
     * Only the UUID and requestCode reach a_2.a, and a null from k.b returns null at once.
     */
    public static cn.jiguang.share.facebook.a.a_2 a(int requestCode, int resultCode, Intent data) {
        UUID uuid = k.b(data);
        if (uuid == null) {
            return null;
        }
        return cn.jiguang.share.facebook.a.a_2.a(uuid, requestCode);
    }

    public static j_2 a(UUID appCallId, ShareMedia medium) {
        return b(appCallId,medium);
    }

    /**
     * Returns null when there is no content or i() is null; the single attachment is wrapped in a
     * list so it can go through the list form of h_2.a.
     */
    public static String a(ShareVideoContent videoContent, final UUID appCallId) {
        if (videoContent == null || videoContent.i() == null) {
            return null;
        }
        j_2 attachment = cn.jiguang.share.facebook.a.h_2.a(appCallId, videoContent.i().b());
        List<j_2> attachments = new ArrayList<j_2>(1);
        attachments.add(attachment);
        cn.jiguang.share.facebook.a.h_2.a(attachments);
        return attachment.a();
    }

    public static List<String> a(SharePhotoContent photoContent, UUID appCallId) {
        if (photoContent == null) {
            return null;
        }
        List<SharePhoto> photos = photoContent.f();
        if (photos == null) {
            return null;
        }
        // Two passes: the photos become attachments, then results is built from those attachments,
        // and h_2.a receives the attachments rather than the strings.
        List photoAttachments = w.a(photos, new h_2(appCallId));
        List results = w.a(photoAttachments, new i_2());
        cn.jiguang.share.facebook.a.h_2.a(photoAttachments);
        return results;
    }

    /**
     * A bitmap wins over a URI, so a photo holding both yields a bitmap attachment; videos offer
     * only a URI, and other media or media with neither give null.
     */
    public static j_2 b(UUID appCallId, ShareMedia medium) {
        boolean isPhoto = medium instanceof SharePhoto;
        Bitmap attachmentBitmap = null;
        Uri attachmentUri = null;
        if (isPhoto) {
            SharePhoto photo = (SharePhoto)medium;
            attachmentBitmap = photo.b();
            attachmentUri = photo.c();
        } else if (medium instanceof ShareVideo) {
            ShareVideo video = (ShareVideo)medium;
            attachmentUri = video.b();
        }
        j_2 attachment = null;
        if (attachmentBitmap != null) {
            attachment = cn.jiguang.share.facebook.a.h_2.a(appCallId, attachmentBitmap);
        } else if (attachmentUri != null) {
            attachment = cn.jiguang.share.facebook.a.h_2.a(appCallId, attachmentUri);
        }
        return attachment;
    }
}
