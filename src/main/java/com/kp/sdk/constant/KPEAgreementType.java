/*
 * Names the three agreement kinds that KPAgreementModel.type can hold.
 */
package com.kp.sdk.constant;

// 协议类型
public enum KPEAgreementType {
    PRIVACY_POLICY, TERMS_OF_SERVICE, CHILD_POLICY
}
