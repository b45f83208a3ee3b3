package com.hi99520.jiaoyou.android.bean;

/**
 * 用户信息. fastjson fills the public fields by name; every value is kept as the server's string.
 */
public class UserBean {

    public String uid;

    public String nickname;

    /**
     * Avatar url, absolute or relative to AppConfig.baseUrl.
     */
    public String face;

    /**
     * Empty when no phone is bound yet.
     */
    public String phone;

    /**
     * Empty when no WeChat account is bound yet.
     */
    public String unionid;

    /**
     * "0" or empty when there is no new friend request.
     */
    public String has_new_haoyou;

    public String tiezi_num;

    public String fans_num;

    /**
     * "1" when friend requests need the user's approval.
     */
    public String haoyou_check;

    public UserBean() {
    }
}
