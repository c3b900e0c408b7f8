package com.kp.sdk.callback;

import com.kp.sdk.response.KPResponse;

/**
 * Single-method listener that takes a KPResponse through init.
 */
public interface KPInitCallback {
    void init(KPResponse response);
}
