/*
 * Callback that receives the sensitive-permission outcome as a KPSensitiveResponse.
 */
package com.kp.sdk.callback;

import com.kp.sdk.response.KPSensitiveResponse;

public interface KPSensitiveCallback {
    //敏感权限回调
    void result(KPSensitiveResponse sensitiveResponse);
}
