package com.elrerix.sdk.oversea.core.floatwindow.event;

/**
 * A value picked in a selection list; type is the list it came from.
 */
public class ListDataEvent {
    private String value;
    private int type;

    public ListDataEvent(String value, int type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
