/*
 * Handles the version-check reply. On a successful CheckResponse with shouldUpdate set, it hands
 * off to the TapTap update module by reflection when KPAppData.tapCheckUpdate is on, and otherwise
 * pushes a VersionDialog carrying the response. Failed replies and replies without an update do
 * nothing.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.log.KPLog;

import app.response.model.CheckResponse;
import torvidex.VersionDialog;

public final class UpdateCheckCallback extends KPHttpResultCallback {

    public final UpdateState state;

    public UpdateCheckCallback(UpdateState state) {
        super();
        this.state = state;
    }

    @Override
    public final void result(HttpBaseModel resultModel) {
        super.result(resultModel);
        if (resultModel.success) {
            // A successful reply must be a CheckResponse; any other model type throws
            // ClassCastException here.
            CheckResponse checkResponse = (CheckResponse) resultModel;
            if (checkResponse.shouldUpdate) {
                if (KPAppData.getInstance().tapCheckUpdate) {
                    // 通过反射调用可选的 TapTap 更新模块
                    try {
                        Class<?> kpTapUpdateClass = Class.forName("com.kp.sdk.third.taptap.KPTapUpdate");
                        Object instance = kpTapUpdateClass.getMethod("getInstance").invoke(null);
                        kpTapUpdateClass.getMethod("update").invoke(instance);
                    } catch (Exception e) {
                        KPLog.e("反射调用 KPTapUpdate.update() 失败: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    ViewStackManager.getInstance().showViewWithData(VersionDialog.class, checkResponse);
                }
            }
        }
    }
}
