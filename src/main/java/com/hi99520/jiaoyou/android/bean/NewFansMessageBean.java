package com.hi99520.jiaoyou.android.bean;

/**
 * The detail of one friend request (show_shenqing).
 */
public class NewFansMessageBean {

    public String nickname;

    public String user_face;

    public String user_phone;

    public String shenqing_text;

    public String shenqing_date;

    public String shenqing_status;

    public NewFansMessageBean() {
    }
}
