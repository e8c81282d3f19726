/*
 * One titled group of doctor–patient circle entries, a plain holder with getter and setter pairs.
 */
package com.ixtevia.entity;

import java.util.List;

/**
 * 医患圈列表的一组：标题 + 该组的医患圈
 */
public class FragmentQueryDPCData {
    private String title;
    private List<QueryDPCData> queryDPCDatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null until setQueryDPCDatas runs; the setter keeps the passed list itself, not a copy.
     */
    public List<QueryDPCData> getQueryDPCDatas() {
        return queryDPCDatas;
    }

    public void setQueryDPCDatas(List<QueryDPCData> queryDPCDatas) {
        this.queryDPCDatas = queryDPCDatas;
    }
}
