package com.elrerix.sdk.oversea.core.permission;

/**
 * A runtime permission the game asks for, with why it is needed (description) and what it is
 * used for (usage); required marks one the game can't do without.
 */
public class PermissionWrapper {
    final String permission;
    final String description;
    final String usage;
    final boolean required;

    public PermissionWrapper(String permission, String description, String usage, boolean required) {
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.required = required;
    }
}
