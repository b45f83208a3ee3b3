package com.hi99520.jiaoyou.android.bean;

import java.io.Serializable;

/**
 * WeChat profile, parsed from the sign-in's raw answer; Serializable so it can go in an intent.
 */
public class WechatBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String openid;

    public String unionid;

    public String nickname;

    /**
     * 1 male, 2 female, 0 unknown.
     */
    public int sex;

    public String headimgurl;

    public WechatBean() {
    }
}
