/*
 * Checked exception carrying the permissions found denied, as thrown by
 * PermissionUtils.throwIfDenied.
 */
package com.jaltalor.platform.permission;

public class PermissionException extends Exception {
    private final Permission[] permissions;

    public PermissionException(Permission... permissions) {
        this.permissions = permissions;
    }

    public Permission[] getPermissions() {
        return permissions;
    }
}
