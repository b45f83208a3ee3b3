package cn.jiguang.share.jchatpro.a;

import android.content.Intent;

import cn.jiguang.share.android.api.ErrorCodeEnum;

/**
 * A request to the chat app: e_2 asks it to check itself, fill the intent's extras and name its
 * share type.
 */
public interface b_2 {

    /**
     * The share type, copied into the intent's "share_type" extra.
     */
    int a();

    /**
     * Puts this request's own extras in the intent.
     */
    void a(Intent intent);

    /**
     * ErrorCodeEnum.OK when the request can be sent.
     */
    ErrorCodeEnum b();
}
