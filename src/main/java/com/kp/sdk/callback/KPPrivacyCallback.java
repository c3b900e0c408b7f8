package com.kp.sdk.callback;

import com.kp.sdk.response.KPPrivacyResponse;

/**
 * Single-method listener that takes a KPPrivacyResponse through privacyCallback.
 */
public interface KPPrivacyCallback {
    void privacyCallback(KPPrivacyResponse response);
}
