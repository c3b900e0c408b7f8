package com.kp.sdk.callback;

import com.kp.sdk.response.KPAntiResponse;

/**
 * Single-method listener that receives an anti result as a KPAntiResponse through antiCallback.
 */
public interface KPAntiCallback {
    void antiCallback(KPAntiResponse response);
}
