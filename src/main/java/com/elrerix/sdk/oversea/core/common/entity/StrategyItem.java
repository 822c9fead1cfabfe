package com.elrerix.sdk.oversea.core.common.entity;

/**
 * One guide page of a strategy category.
 */
public class StrategyItem {
    private int nid;
    private String title;
    private String addtime;

    public int getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }
}
