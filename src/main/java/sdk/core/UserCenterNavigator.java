/*
 * Static entry points for web pages and the pay anti-check. Each page method opens
 * KPFeedbackActivity for result with a PersistedItem whose key holds the URL and whose value holds
 * the title. All of them use KPConstant.KP_RESULT_CODE_FEEDBACK as the request code. runAntiCheck
 * checks login, product and activity, reporting FAIL early, before handing the work to
 * ConfirmDialogTask on the UI thread.
 */
package sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.constant.KPConstant;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.ui.KPFeedbackActivity;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;

import app.message.PersistedItem;
import tortetro.report.ConfirmDialogTask;
import tortetro.report.ReportDialog;

public final class UserCenterNavigator {

    public static UserCenterNavigator instance;

    public static UserCenterNavigator getInstance() {
        if (instance == null) {
            instance = new UserCenterNavigator();
        }
        return instance;
    }

    public static void openUserCenter() {
        // Requires KPUIUtil.getActivity to return an activity, since there is no fallback here
        // like the one in runAntiCheck.
        Activity activity = KPUIUtil.getActivity();

        Intent intent = new Intent(activity, KPFeedbackActivity.class);
        PersistedItem webModel = new PersistedItem();
        webModel.key = KPAppData.getInstance().userCenterUrl;
        webModel.value = KPLangUtil.getLang("kp_user_center_title");
        intent.putExtra("webModel", webModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.overridePendingTransition(0, 0);
        activity.startActivityForResult(intent, KPConstant.KP_RESULT_CODE_FEEDBACK);
    }

    public static void openBindAccount(KPBaseCallback kpCallback) {

        // The callback is stored before the check, so on the web path it stays in
        // CallbackRegistry.bindAccountCallback and is not called here.
        CallbackRegistry.getInstance().bindAccountCallback = kpCallback;

        // A logged-in non-guest user counts as already bound: SUCCESS is reported at once and the
        // stored callback is cleared so it fires only once. A null userModel takes the web path.
        if (KPAppData.getInstance().userModel != null && !KPAppData.getInstance().userModel.isGuest) {
            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.bindAccountCallback != null) {
                KPResponse response = new KPResponse();
                response.setStatus(KPResponse.SUCCESS);
                registry.bindAccountCallback.result(response);
                registry.bindAccountCallback = null;
            }
            return;
        }


        Activity activity = KPUIUtil.getActivity();

        Intent intent = new Intent(activity, KPFeedbackActivity.class);
        PersistedItem webModel = new PersistedItem();
        // Every "/nav" in the user-center URL becomes "/security", for example ".../u/nav?a=1"
        // becomes ".../u/security?a=1"; a URL without "/nav" is used unchanged.
        webModel.key = KPAppData.getInstance().userCenterUrl.replace("/nav","/security");
        webModel.value = KPLangUtil.getLang("kp_bind_title_tip");
        // The label marks this as the security page; the other two page methods leave label unset.
        webModel.label = "security";
        intent.putExtra("webModel", webModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.overridePendingTransition(0, 0);
        activity.startActivityForResult(intent, KPConstant.KP_RESULT_CODE_FEEDBACK);
    }

    public static void openFeedback() {
        Activity activity = KPUIUtil.getActivity();
        Intent intent = new Intent(activity, KPFeedbackActivity.class);
        PersistedItem webModel = new PersistedItem();
        webModel.key = KPAppData.getInstance().feedbackUrl;
        webModel.value = KPLangUtil.getLang("kp_feedback_title");

        intent.putExtra("webModel", webModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.overridePendingTransition(0, 0);
        activity.startActivityForResult(intent, KPConstant.KP_RESULT_CODE_FEEDBACK);
    }

    public static void runAntiCheck(String payId, String productId, String extra, KPBaseCallback callBack)
    {
        KPResponse response;
        // Each early failure reports FAIL only when callBack is non-null, so a null callback gets
        // no signal.
        if(KPAppData.getInstance().isLogin && KPAppData.getInstance().userModel != null)
        {
            // Only productId is checked; payId and extra pass through as given.
            if(KPStrUtil.isEmpty(productId))
            {
                if(callBack != null)
                {
                    response = new KPResponse();
                    response.setStatus(KPResponse.FAIL);
                    callBack.result(response);

                }
            }
            else
            {
                Activity activity = KPUIUtil.getActivity();
                // Falls back to ViewStackManager.currentActivity when KPUIUtil has none; with
                // neither, the check fails.
                if(activity == null){
                    activity = ViewStackManager.getInstance().currentActivity;
                }
                if(activity == null){
                    if(callBack != null){
                        response = new KPResponse();
                        response.setStatus(KPResponse.FAIL);
                        callBack.result(response);
                    }
                }else {
                    // One ReportDialog is created lazily and shared across calls.
                    if(ReportDialog.instance == null){
                        ReportDialog.instance = new ReportDialog();
                    }

                    ReportDialog dialog = ReportDialog.instance;
                    if(!activity.isFinishing()){
                        // On this path the callback goes to ConfirmDialogTask and is not called
                        // here; a finishing activity gets FAIL instead.
                        activity.runOnUiThread(new ConfirmDialogTask(dialog, activity, callBack, payId, productId, extra));
                        return;
                    }
                    response = new KPResponse();
                    response.setStatus(KPResponse.FAIL);
                    if(callBack != null){
                        callBack.result(response);
                    }
                }

            }
        } else
        {
            if(callBack != null)
            {
                response = new KPResponse();
                response.setStatus(KPResponse.FAIL);
                callBack.result(response);
            }
        }
    }
}
