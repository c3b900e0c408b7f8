package com.kp.sdk.callback;

import com.kp.sdk.response.KPReviewResponse;

/**
 * Single-method listener that takes a KPReviewResponse through result.
 */
public interface KPReviewCallback {
    void result(KPReviewResponse response);
}
