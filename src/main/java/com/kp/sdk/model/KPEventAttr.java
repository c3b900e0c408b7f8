/*
 * Maps each attribute constant to its snake_case key, so VipLevel gives vip_level; toString still
 * gives the constant name.
 */
package com.kp.sdk.model;

// SDK 事件属性名
public enum KPEventAttr {
    Uid("uid"), RoleId("role_id"), RoleName("role_name"), Level("level"), ServerId("server_id"),
    ServerName("server_name"), VipLevel("vip_level"), Currency("currency");

    private String name;

    KPEventAttr(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
