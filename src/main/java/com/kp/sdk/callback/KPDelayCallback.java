/*
 * Single-method callback invoked once a delayed task has finished.
 */
package com.kp.sdk.callback;

public interface KPDelayCallback {
    //任务完成回调
    void result();
}
