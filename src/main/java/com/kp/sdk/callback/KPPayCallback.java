package com.kp.sdk.callback;

import com.kp.sdk.response.KPPayResponse;

/**
 * Single-method listener that takes a KPPayResponse through result.
 */
public interface KPPayCallback {
    void result(KPPayResponse response);
}
