// Stand-in for the JiGuang share SDK's entry point: getUserInfo for WeChat answers with the profile given to setUserInfo, or errs when none is.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

public final class JShareInterface {

    /** The action that getUserInfo reports its answer under. */
    private static final int ACTION_USER_INFO = 8;
    /** The error code when no profile can be had. */
    private static final int ERROR_NO_USER_INFO = 40001;

    private static volatile String wechatUserInfo;

    private JShareInterface() {
    }

    /**
     * The WeChat profile (the platform's user-info JSON) that sign-ins answer with from now on;
     * null makes them fail. This stand-in reaches no platform: a run or a test gives it.
     */
    public static void setUserInfo(String userInfoJson) {
        wechatUserInfo = userInfoJson;
    }

    /**
     * Asks the platform named for its signed-in user's profile. The answer comes on the main
     * thread: onComplete with the profile for WeChat when one was given, else onError.
     */
    public static void getUserInfo(final String platformName, final AuthListener listener) {
        final String profile = Wechat.Name.equals(platformName) ? wechatUserInfo : null;
        final Platform platform = Wechat.Name.equals(platformName) ? new Wechat() : new Platform(platformName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (profile != null) {
                listener.onComplete(platform, ACTION_USER_INFO, new BaseResponseInfo(profile));
            } else {
                listener.onError(platform, ACTION_USER_INFO, ERROR_NO_USER_INFO,
                        new IllegalStateException("no user info from " + platformName));
            }
        });
    }
}
