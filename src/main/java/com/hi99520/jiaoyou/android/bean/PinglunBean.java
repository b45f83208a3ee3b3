package com.hi99520.jiaoyou.android.bean;

import java.util.List;

/**
 * 评论 or 回复. A reply names the user answered in nickname_b.
 */
public class PinglunBean {

    /**
     * The post this comment belongs to.
     */
    public String nid;

    public String comment_id;

    /**
     * The writer's uid.
     */
    public String uid;

    public String nickname;

    public String nickname_b;

    public String content;

    /**
     * Replies to this comment.
     */
    public List<PinglunBean> huifu_list;

    /**
     * Html line built by the adapters for display; not sent by the server.
     */
    public String message;

    public PinglunBean() {
    }
}
