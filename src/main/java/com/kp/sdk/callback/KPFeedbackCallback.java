package com.kp.sdk.callback;

import com.kp.sdk.response.KPFeedbackResponse;

/**
 * Single-method listener that takes a KPFeedbackResponse through result.
 */
public interface KPFeedbackCallback {
    void result(KPFeedbackResponse response);
}
