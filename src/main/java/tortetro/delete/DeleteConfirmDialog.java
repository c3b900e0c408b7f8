/*
 * Shows the final account-deletion confirmation, which the user can only pass after ticking an
 * agreement box. The agreed flag, toggled by the box, gates the OK button. Confirming takes one of
 * two paths, chosen by KPAppData.userSDKDeleteAccount. When it is set, a loading indicator is
 * shown and the request's result comes back through deleteCallback. On success the stored user is
 * removed, and a result dialog reports to the app's registered delete callback once its OK is
 * tapped. When it is not set, the request is sent without a callback and the app's delete callback
 * gets status 1 at once.
 */
package tortetro.delete;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;

import tortetro.banner.BaseDialog;
import tortetro.banner.BannerTips;
import tortetro.banner.CommonDialog;

import sdk.core.CallbackRegistry;
import sdk.core.UserModelStore;
import sdk.core.ViewStackManager;

/**
 * 删除账号确认弹窗
 */
public final class DeleteConfirmDialog extends BaseDialog {
    /**
     * Tick mark inside the agreement box; it is visible only while agreed is true.
     */
    public ImageView checkImage;
    /**
     * Whether the user has ticked the agreement box; the OK button does nothing but show a banner
     * while this is false.
     */
    public boolean agreed;
    /**
     * Kept in step with the base class's activity field, since setActivity assigns both to the
     * same value.
     */
    public Activity activity;

    @Override
    public final void setActivity(Activity activity) {
        super.activity = activity;
        KPLog.i("KPDeleteDialogConfirm show");
        this.activity = activity;
        int viewId = activity.getResources().getIdentifier("kp_delete_dialog_confirm", "layout", activity.getPackageName());
        view = LayoutInflater.from(this.activity).inflate(viewId, null, true);
        this.activity.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int titleId = ResourceIdUtil.getViewId(this.activity, "kp_id_delete_title");
        int boxDescId = ResourceIdUtil.getViewId(this.activity, "kp_id_delete_box_desc");
        int dialogDescId = ResourceIdUtil.getViewId(this.activity, "kp_id_dialog_desc");
        int deleteBoxId = ResourceIdUtil.getViewId(this.activity, "kp_id_delete_box");
        int boxImgId = ResourceIdUtil.getViewId(this.activity, "kp_id_delete_box_img");
        int closeImgId = ResourceIdUtil.getViewId(this.activity, "kp_id_close_img");
        int cancelId = ResourceIdUtil.getViewId(this.activity, "kp_id_cancel");
        int okId = ResourceIdUtil.getViewId(this.activity, "kp_id_ok");
        TextView textViewTitle = view.findViewById(titleId);
        TextView textViewDeleteBoxDesc = view.findViewById(boxDescId);
        TextView textViewDialogDesc = view.findViewById(dialogDescId);
        RelativeLayout deleteBox = view.findViewById(deleteBoxId);
        checkImage = view.findViewById(boxImgId);
        ImageView imageViewClose = view.findViewById(closeImgId);
        Button buttonCancel = view.findViewById(cancelId);
        Button buttonOK = view.findViewById(okId);
        deleteBox.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        buttonOK.setOnClickListener(this);

        textViewTitle.setText(KPLangUtil.getLang("kp_delete_title"));
        textViewDeleteBoxDesc.setText(KPLangUtil.getLang("kp_delete_condition_ok"));
        textViewDialogDesc.setText(KPLangUtil.getLang("kp_delete_desc_4"));
        buttonCancel.setText(KPLangUtil.getLang("kp_cancel_title"));
        buttonOK.setText(KPLangUtil.getLang("kp_ok_title"));

        // Makes the tick mark match agreed when the view is built, so the first tap on the box
        // always flips it from that state.
        checkImage.setVisibility(agreed ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setData(Object data) {
       // Any new data clears the agreement, so the user must tick the box again each time.
       agreed = false;
    }
    /**
     * Used only on the userSDKDeleteAccount path, where the loading indicator shown before the
     * request is hidden here.
     */
    public final KPHttpResultCallback deleteCallback = new KPHttpResultCallback() {
        @Override
        public final void result(HttpBaseModel httpBaseModel) {
            super.result(httpBaseModel);
            KPLoading.getInstance().hide();
            if (httpBaseModel.success) {
                // Clears every stacked view, not just this dialog, before the result dialog is
                // shown.
                ViewStackManager.getInstance().clearStack();
                deleteComplete(httpBaseModel.success);
            } else {
                // On failure no view is removed, so the user stays on this dialog and can press OK
                // again.
                String tips = KPLangUtil.getLang("kp_delete_fail");
                BannerTips.showBanner(activity, tips);
            }
        }
    };
    /**
     * 删除完成
     */
    private void deleteComplete(boolean success) {
        if (success) {
            KPAppData appData = KPAppData.getInstance();
            // With no user loaded, there is no cached login to remove, and only the result dialog
            // is shown.
            if (appData.userModel != null) {
                // 删除缓存该用户登录的信息
                UserModelStore.removeUserModel(this.activity, KPAppData.getInstance().userModel);
                // 重置用户
                appData.getHistoryUser(activity);
            }
        }
        // The only caller passes true from the success branch, so this resolves to
        // "kp_delete_complete" there.
        String key = success ? "kp_delete_complete" : "kp_delete_fail";
        // An empty cancel label is passed. DeleteResultListener fires the app's delete callback
        // only when OK is pressed.
        CommonDialog.getInstance().show(this.activity,
                KPLangUtil.getLang("kp_delete_title"),
                KPLangUtil.getLang(key),
                KPLangUtil.getLang("kp_ok_title"),
                "",
                new DeleteResultListener(success));
    }

    @Override
    public final void onViewClick(View view) {
        int clickView = view.getId();
        // Ids are looked up by name on every click and compared with the clicked view's id.
        int deleteBoxId = ResourceIdUtil.getViewId(this.activity, "kp_id_delete_box");
        int closeImgId = ResourceIdUtil.getViewId(this.activity, "kp_id_close_img");
        int cancelId = ResourceIdUtil.getViewId(this.activity, "kp_id_cancel");
        int okId = ResourceIdUtil.getViewId(this.activity, "kp_id_ok");
        if (clickView == deleteBoxId) {
            KPLog.i("隐私box点击");
            // Each tap on the box flips the flag: false becomes true and shows the tick, and a
            // second tap hides it again.
            agreed = !agreed;
            checkImage.setVisibility(agreed ? View.VISIBLE : View.GONE);
        } else if (clickView == closeImgId || clickView == cancelId) {
            // Close and Cancel both clear the whole view stack rather than popping only this
            // dialog.
            ViewStackManager.getInstance().clearStack();
        } else if (clickView == okId) {
            // Without agreement, only a banner is shown and nothing is sent.
            if (!agreed) {
                String tips = KPLangUtil.getLang("kp_delete_condition_confirm");
                BannerTips.showBanner(this.activity, tips);
                return;
            }
            //账户删除
            HashMap<String, Object> body = new HashMap<>();
            // The flag sent to the server mirrors the branch below: 1 when a result callback is
            // awaited, 0 when not.
            body.put("isSendRequest", KPAppData.getInstance().userSDKDeleteAccount ? 1 : 0);

            if (KPAppData.getInstance().userSDKDeleteAccount) {
                KPLoading.getInstance().show();
                KPHttpMgr.getInstance().accountDeleteRequest(body, deleteCallback);
            } else {
                // No callback is passed, so the outcome of this request is never checked, and
                // success (status 1) is reported straight away.
                KPHttpMgr.getInstance().accountDeleteRequest(body, null);
                ViewStackManager.getInstance().clearStack();
                CallbackRegistry registry = CallbackRegistry.getInstance();
                if (registry.deleteUserCallback != null) {
                    KPResponse response = new KPResponse();
                    response.setStatus(1);
                    registry.deleteUserCallback.result(response);
                    // Cleared after one use, so a second confirmation reports nothing unless the
                    // app registers a callback again.
                    registry.deleteUserCallback = null;
                }
            }

        }

    }
}
