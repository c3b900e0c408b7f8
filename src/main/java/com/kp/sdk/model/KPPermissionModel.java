/*
 * Only permission has a getter; name and desc are read through the public fields.
 */
package com.kp.sdk.model;

/**
 * 权限说明: 名称、Android 权限、用途
 */
public class KPPermissionModel {
    public String name;
    public String permission;
    public String desc;

    public String getPermission() {
        return permission;
    }
}
