/*
 * Builds and drives the real-name verification form. setActivity inflates a portrait or landscape
 * layout over the host activity, routes the submit and back buttons to onViewClick, and attaches
 * keyboard handling to the form's root; onDestroy detaches it. Submit removes spaces from the name
 * and ID number, checks them, and sends a request whose answer goes to RealNameResultCallback.
 * Back opens a confirmation whose answer goes to AntiAddictionOkListener.
 */
package app.lorrevio;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KeyboardScrollListener;
import com.kp.sdk.utils.KeyboardUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.TouchHideKeyboardListener;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

import tortetro.banner.BaseDialog;
import tortetro.banner.BannerTips;
import tortetro.banner.CommonDialog;

public final class RealNameDialog extends BaseDialog {
    public View rootView;
    public Button submitButton;
    public EditText idEdit;
    public EditText nameEdit;

    /**
     * Set together with the inherited activity field. The callbacks in this package read it to
     * show dialogs and banners.
     */
    public Activity hostActivity;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.hostActivity = activity;

        // Both layout ids are looked up by name in the host app's package, and only the one that
        // matches the stored orientation is inflated.
        int portraitLayoutId = activity.getResources().getIdentifier("kp_anti_real_name_port", "layout", activity.getPackageName());
        int layoutId = activity.getResources().getIdentifier("kp_anti_real_name", "layout", activity.getPackageName());

        if (KPAppData.getInstance().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = LayoutInflater.from(hostActivity).inflate(portraitLayoutId, null, true);
        } else {
            view = LayoutInflater.from(hostActivity).inflate(layoutId, null, true);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The form is laid over the activity's existing content and fills the window; it does not
        // replace that content.
        hostActivity.addContentView(view, lp);

        int kp_id_root_layout = ResourceIdUtil.getViewId(hostActivity, "kp_id_root_layout");
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int kp_id_realname_back = ResourceIdUtil.getViewId(hostActivity, "kp_id_realname_back");
        int kp_id_identify_name_tx = ResourceIdUtil.getViewId(hostActivity, "kp_id_identify_name_tx");
        int kp_id_identify_id_tx = ResourceIdUtil.getViewId(hostActivity, "kp_id_identify_id_tx");

        rootView = view.findViewById(kp_id_root_layout);
        submitButton = view.findViewById(kp_id_ok);
        submitButton.setOnClickListener(this);
        view.findViewById(kp_id_realname_back).setOnClickListener(this);

        nameEdit = view.findViewById(kp_id_identify_name_tx);
        idEdit = view.findViewById(kp_id_identify_id_tx);

        // KeyboardUtil keeps the root view and listener in static fields, so only the most
        // recently built form is tracked. scrollOffset is reset to 0 for the new form.
        KeyboardUtil.rootView = rootView;
        rootView.setOnTouchListener(new TouchHideKeyboardListener(hostActivity));
        KeyboardUtil.scrollOffset = 0;
        KeyboardUtil.layoutListener = new KeyboardScrollListener(rootView, submitButton);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardUtil.layoutListener);
    }

    @Override
    public void onDestroy() {
        KPLog.i("被销毁了");
        // Undoes the keyboard hook that setActivity attached to this root view.
        KeyboardUtil.removeLayoutListener(rootView);
        KPLog.i("KPAnti 销毁了");
    }

    /**
     * The form needs no data; everything it uses comes from its layout.
     */
    @Override
    public void setData(final Object data) {

    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int kp_id_realname_back = ResourceIdUtil.getViewId(hostActivity, "kp_id_realname_back");
        if (id == kp_id_ok) {//实名验证提交事件
            KPLog.i(nameEdit.toString());
            KPLog.i(idEdit.toString());
            CharSequence nameText = nameEdit.getText().toString();
            String name = nameText == null ? "" : nameText + "";
            CharSequence idCardText = idEdit.getText().toString();
            String idCard = idCardText == null ? "" : idCardText + "";
            // All ASCII spaces are removed, not only those at the ends, so an ID typed as "1234
            // 5678" is checked and sent as "12345678". Other whitespace such as tabs is kept.
            name = name.replace(" ", "");
            idCard = idCard.replace(" ", "");
            // The checks run in this order: empty name, empty ID, name format, ID format. The
            // first failure shows a banner and returns without sending a request.
            if (name == null || name.length() == 0) {
                BannerTips.showBanner(hostActivity, "请输入姓名");
                return;
            }
            if (idCard == null || idCard.length() == 0) {
                BannerTips.showBanner(hostActivity, "请输入身份证号码");
                return;
            }
            if (!KPStrUtil.isLegalName(name)) {
                BannerTips.showBanner(hostActivity, "请输入合法的姓名");
                return;
            }
            idCard = idCard.replace(" ", "");
            if (!KPStrUtil.isLegalId(idCard)) {
                BannerTips.showBanner(hostActivity, "请输入合法的身份证号码");
                return;
            }
            // Only the cleaned name and ID are sent. On success the result callback hides the
            // form; on failure it shows a banner and leaves the form open.
            final Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            params.put("idCard", idCard);
            KPHttpMgr.getInstance().realNameRequest(hostActivity, params, new RealNameResultCallback(this));
            // The keyboard is hidden as soon as the request starts, not when its answer arrives.
            KeyboardUtil.hideKeyboard(hostActivity);
        } else if (id == kp_id_realname_back) {//实名验证返回事件
            KeyboardUtil.hideKeyboard(hostActivity);
            // The form is hidden before the confirmation opens, and cancelling that confirmation
            // calls show on this same dialog.
            hide();
            // These texts are read from Android string resources found by name.
            int kp_dialog_title = ResourceIdUtil.getStringId(activity, "kp_dialog_title");
            int kp_anti_real_name_dialog_desc = ResourceIdUtil.getStringId(activity, "kp_anti_real_name_dialog_desc");
            int kp_ok_title = ResourceIdUtil.getStringId(activity, "kp_ok_title");
            int kp_cancel_title = ResourceIdUtil.getStringId(activity, "kp_cancel_title");
            CommonDialog.getInstance().show(hostActivity, hostActivity.getString(kp_dialog_title), hostActivity.getString(kp_anti_real_name_dialog_desc), hostActivity.getString(kp_ok_title), hostActivity.getString(kp_cancel_title), new AntiAddictionOkListener(this));
        }
    }
}
