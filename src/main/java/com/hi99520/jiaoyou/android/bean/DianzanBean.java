package com.hi99520.jiaoyou.android.bean;

/**
 * One like: the user who liked and the avatar shown for it.
 */
public class DianzanBean {

    public String uid;

    public String face;

    public DianzanBean() {
    }
}
