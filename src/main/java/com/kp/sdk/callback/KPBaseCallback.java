package com.kp.sdk.callback;

import com.kp.sdk.response.KPResponse;

/**
 * Single-method listener that takes a KPResponse through result; a lambda can implement it.
 */
public interface KPBaseCallback {
    void result(KPResponse response);
}
