/*
 * Describes one Android runtime permission as its manifest name plus a short user-facing label,
 * with three ready-made constants.
 */
package com.jaltalor.platform.permission;

public class Permission {
    /**
     * 相机
     */
    public static Permission CAMERA = new Permission("android.permission.CAMERA", "相机");
    /**
     * 存储
     */
    public static Permission WRITE_STORAGE = new Permission("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
    /**
     * 录音
     */
    public static Permission RECORD_AUDIO = new Permission("android.permission.RECORD_AUDIO", "录音");

    /**
     * Manifest permission string handed to the system check and request calls in PermissionUtils.
     */
    public final String permissionName;
    /**
     * Human-readable name that PermissionDialog shows in bold in its message.
     */
    public final String label;
    /**
     * Always null, since the single constructor assigns null and nothing else sets it.
     */
    public final String group;

    public Permission(String permissionName, String label) {
        this.permissionName = permissionName;
        this.label = label;
        this.group = null;
    }
}
