package com.elrerix.sdk.oversea.core.common.entity;

import java.util.List;

/**
 * A strategy category: type 1 guide, 2 equipment, 3 event.
 */
public class StrategyData {
    private int type;
    private List<StrategyItem> lists;

    public int getType() {
        return type;
    }

    public List<StrategyItem> getLists() {
        return lists;
    }
}
