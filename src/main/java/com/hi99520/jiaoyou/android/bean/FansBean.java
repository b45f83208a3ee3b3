package com.hi99520.jiaoyou.android.bean;

/**
 * 好友. A friendship holds both sides: uid and target_uid; the other side's name and avatar are
 * in user_nickname and user_face.
 */
public class FansBean {

    /**
     * The friendship's id, sent to delete it.
     */
    public String id;

    public String uid;

    public String target_uid;

    public String user_nickname;

    public String user_face;

    public FansBean() {
    }
}
