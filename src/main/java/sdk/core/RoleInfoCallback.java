/*
 * Turns the role report result into a KPResponse for the role info callback, looked up in
 * CallbackRegistry when the answer arrives, so whichever callback holds the slot at that moment is
 * the one called.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.response.KPResponse;

/**
 * 角色上报结果: status 1 or 0 to the role info callback.
 */
public final class RoleInfoCallback extends KPHttpResultCallback {

    public final SdkController controller;

    public RoleInfoCallback(SdkController controller) {
        this.controller = controller;
    }

    @Override
    public void result(HttpBaseModel model) {
        super.result(model);
        CallbackRegistry registry = CallbackRegistry.getInstance();
        if (registry.roleInfoCallback != null) {
            KPResponse response = new KPResponse();
            // model must not be null here, since success is read without a check.
            response.setStatus(model.success ? KPResponse.SUCCESS : KPResponse.FAIL);
            registry.roleInfoCallback.result(response);
        }
    }
}
