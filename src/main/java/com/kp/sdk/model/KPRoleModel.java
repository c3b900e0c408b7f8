/*
 * Holds a game role's ids, names and levels as strings behind getters and setters. Every field
 * starts null, and toString prints all six fields, with null ones shown as the text null.
 */
package com.kp.sdk.model;

/**
 * 角色信息
 */
public class KPRoleModel {
    private String roleId;
    private String roleName;
    /**
     * Kept as text like vipLevel, so a level is never parsed or checked here.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Plain concatenation without quoting: roleId "7" with a null roleName prints roleId=7,
        // roleName=null, and the other four fields follow in the same form.
        return "KPRoleModel{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", vipLevel=" + vipLevel + "}";
    }
}
