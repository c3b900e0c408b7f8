package com.kp.sdk.callback;

import com.kp.sdk.response.KPTapAchievementResponse;

/**
 * Single-method listener that takes a KPTapAchievementResponse through result.
 */
public interface KPTapAchievementCallback {
    void result(KPTapAchievementResponse response);
}
