package com.elrerix.sdk.oversea.core.floatwindow.event;

/**
 * A value picked in a selection list; type is the list it came from.
 */
public class ListDateEvent {
    private String date;
    private int type;

    public ListDateEvent(String date, int type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
