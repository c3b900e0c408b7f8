package com.kp.sdk.callback;

import com.kp.sdk.response.KPProductResponse;

/**
 * Single-method listener that takes a KPProductResponse through result.
 */
public interface KPProductsCallback {
    void result(KPProductResponse response);
}
