/*
 * Describes one agreement by name, link and KPEAgreementType; name has a setter but no getter, so
 * readers take it from the public field.
 */
package com.kp.sdk.model;

import com.kp.sdk.constant.KPEAgreementType;

/**
 * 协议: 名称、链接、类型
 */
public class KPAgreementModel {
    public String name;
    public String url;
    public KPEAgreementType type;

    public KPEAgreementType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(KPEAgreementType type) {
        this.type = type;
    }
}
