package com.kp.sdk.callback;

import com.kp.sdk.response.KPUserResponse;

/**
 * Single-method listener that takes a KPUserResponse through login.
 */
public interface KPLoginCallback {
    void login(KPUserResponse response);
}
