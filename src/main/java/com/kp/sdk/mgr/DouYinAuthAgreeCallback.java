/*
 * Forwards the result of the Douyin jump-game authorization agreement request to the caller after
 * the base handling. A null caller callback drops the result.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * @classname DouYinAuthAgreeCallback
 * @description 同意抖音跳转游戏授权的回调
 */
public final class DouYinAuthAgreeCallback extends KPHttpResultCallback {

    public final KPHttpResultCallback callback;

    public DouYinAuthAgreeCallback(KPHttpResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);

        // The base handling has already finished when the caller receives the model.
        if (callback != null) {
            callback.result(httpBaseModel);
        }
    }
}
