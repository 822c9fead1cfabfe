package com.elrerix.sdk.oversea.core.floatwindow.event;

/**
 * Posted after the user info was saved; name is the user's new name.
 */
public class WelcomeEvent {
    private String name;

    public WelcomeEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
