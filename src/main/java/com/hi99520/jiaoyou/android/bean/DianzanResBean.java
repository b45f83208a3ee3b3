package com.hi99520.jiaoyou.android.bean;

import java.util.List;

/**
 * A post's likes, as the server nests them: {"list": [...]}.
 */
public class DianzanResBean {

    public List<DianzanBean> list;

    public DianzanResBean() {
    }
}
