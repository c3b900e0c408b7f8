/*
 * Handles the logout result with no caller callback. It runs the base handling and hides the
 * dialog that logout showed, so the model goes nowhere else.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.ui.widget.KPLoading;

/**
 * @classname LogoutCallback
 * @description 退出登录回调，只关闭加载框
 */
public final class LogoutCallback extends KPHttpResultCallback {
    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);

        KPLoading.getInstance().hide();
    }
}
