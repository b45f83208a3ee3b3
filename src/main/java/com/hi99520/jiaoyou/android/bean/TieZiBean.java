package com.hi99520.jiaoyou.android.bean;

import java.util.List;

/**
 * 帖子. Items are compared by identity (no equals), as the adapters' contains/remove expect.
 */
public class TieZiBean {

    public String nid;

    /**
     * The author's uid.
     */
    public String uid;

    /**
     * The post's text.
     */
    public String title;

    /**
     * Comma-separated picture paths, e.g. "a.jpg,b.jpg".
     */
    public String pic;

    /**
     * Publish time as the server sends it; shown through DateUtil.formatDate.
     */
    public String in_date;

    public UserBean user_info;

    /**
     * 1 when the current user has liked this post.
     */
    public int is_dianzan;

    /**
     * Likes; the avatars are in dianzai_list.list.
     */
    public DianzanResBean dianzai_list;

    /**
     * Top-level comments, each with its replies in huifu_list.
     */
    public List<PinglunBean> pinglun_list;

    /**
     * Flipped by the adapter whenever the comments are replaced.
     */
    public boolean isNeedUpdate;

    public TieZiBean() {
    }
}
