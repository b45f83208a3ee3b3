package com.hi99520.jiaoyou.android.bean;

/**
 * 新的朋友: one friend request.
 */
public class NewFansBean {

    /**
     * The request's id.
     */
    public String id;

    /**
     * The requesting user's uid.
     */
    public String uid;

    /**
     * "100" waiting, "200" accepted, "300" refused.
     */
    public String status;

    /**
     * The request's message.
     */
    public String yanzheng_txt;

    public UserBean user_info;

    public NewFansBean() {
    }
}
