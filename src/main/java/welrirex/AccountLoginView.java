package welrirex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KeyboardUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.TouchHideKeyboardListener;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

import tortetro.banner.BaseDialog;
import tortetro.banner.BannerTips;

import sdk.core.ViewStackManager;

/**
 * Account/password login view opened from the picker.
 */
public final class AccountLoginView extends BaseDialog {
    //主要布局
    public View rootView;
    public Activity activity8;
    //登录按钮
    public Button loginButton;
    //账号和密码输入框
    public EditText accountInput;
    public EditText passwordInput;

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
        KPLog.i("KPAccountLogin Show");
        this.activity8 = activity;
        int resId = activity8.getResources().getIdentifier("kp_account_login", "layout",
                activity8.getPackageName());
        this.view = LayoutInflater.from(activity8).inflate(resId, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        activity8.addContentView(this.view, params);
        int rootId = ResourceIdUtil.getViewId(activity8, "kp_id_root_account_layout");
        int loginButtonId = ResourceIdUtil.getViewId(activity8, "kp_id_account_login_btn");
        int closeButtonId = ResourceIdUtil.getViewId(activity8, "kp_id_phone_close_img");
        int accountInputId = ResourceIdUtil.getViewId(activity8, "kp_id_account_name_tx");
        int passwordInputId = ResourceIdUtil.getViewId(activity8, "kp_id_account_psd_tx");

        rootView = this.view.findViewById(rootId);

        loginButton = this.view.findViewById(loginButtonId);
        ImageView closeButton = this.view.findViewById(closeButtonId);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        accountInput = this.view.findViewById(accountInputId);
        passwordInput = this.view.findViewById(passwordInputId);

        accountInput.setHint(KPLangUtil.getLang("kp_account_name"));
        passwordInput.setHint(KPLangUtil.getLang("kp_account_pws"));
        loginButton.setText(KPLangUtil.getLang("kp_account_login_title"));

        // Registers this root with the keyboard helper so a touch outside the inputs hides the
        // keyboard.
        KeyboardUtil.rootView = rootView;
        rootView.setOnTouchListener(new TouchHideKeyboardListener(activity8));
    }

    @Override
    public final void setData(Object data) {
    }

    /**
     * Login validates the input locally and shows only the first rule that fails. Close removes
     * the view and hides the keyboard.
     */
    @Override
    public final void onViewClick(View view) {
        int loginButtonId = ResourceIdUtil.getViewId(activity8, "kp_id_account_login_btn");
        int closeButtonId = ResourceIdUtil.getViewId(activity8, "kp_id_phone_close_img");

        int id = view.getId();
        if (id == loginButtonId) {
            //登录
            String account1 = accountInput.getText().toString();
            String psd1 = passwordInput.getText().toString();
            KPLog.i("account1 = " + account1);
            // Only the password length is logged, never its text.
            KPLog.i("psd1 length = " + psd1.length());
            // All whitespace is removed, not just trimmed, and the stripped values are what get
            // checked and sent. For example, " ab cd " becomes "abcd", length 4.
            String account2 = account1.replaceAll("\\s+", "");
            String psd2 = psd1.replaceAll("\\s+", "");
            KPLog.i("account2 = " + account2);
            KPLog.i("psd2 length = " + psd2.length());
            if (KPStrUtil.isEmpty(account2)) {
                BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_account_input_account"));
            } else if (KPStrUtil.isEmpty(psd2)) {
                BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_account_input_psd"));
            } else if (account2.length() < 4 || account2.length() > 50) {
                BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_account_account_limit"));
            } else if (psd2.length() < 6 || psd2.length() > 30) {
                BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_account_psd_limit"));
            } else if (!KPStrUtil.isOkAccount(account2)) {
                BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_account_account_char_limit"));
            } else if (!KPStrUtil.isOkPsd(psd2)) {
                BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_account_psd_char_limit"));
            } else {
                KPLog.i("OK");
                Map<String, Object> accountInfo = new HashMap<>();
                accountInfo.put("account", account2);
                accountInfo.put("password", psd2);
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", KPELoginType.Account.getIndex());
                params.put("accessInfo", accountInfo);
                KPHttpMgr.getInstance().login(params, activity8, this.resultCallback);
            }
        } else if (id == closeButtonId) {
            ViewStackManager.getInstance().removeView(AccountLoginView.class);
            KeyboardUtil.hideKeyboard(activity8);
        }
    }

    /**
     * E1146 is handled like a success: both login views close and the inherited callback, if set,
     * is told true. On any other failure the view stays open and shows a banner.
     */
    public final KPHttpResultCallback resultCallback = new KPHttpResultCallback() {
        @Override
        public final void result(HttpBaseModel model) {
            super.result(model);
            if ("E1146".equalsIgnoreCase(model.errorCode)) {
                ViewStackManager.getInstance().removeView(AccountLoginView.class);
                ViewStackManager.getInstance().removeView(ThirdPartyLoginView.class);
                if (callback != null) {
                    callback.message(true);
                }
            } else {
                if (model.success) {
                    KPUserModel u = (KPUserModel) model;
                    BannerTips.showBanner(activity8, u.nickName + KPLangUtil.getLang("kp_login_success"));
                    ViewStackManager.getInstance().removeView(AccountLoginView.class);
                    ViewStackManager.getInstance().removeView(ThirdPartyLoginView.class);
                    if (callback != null) {
                        callback.message(true);
                    }
                } else {
                    if (model.msg != null && model.msg.length() > 0) {
                        BannerTips.showBanner(activity8, model.msg);
                    } else {
                        BannerTips.showBanner(activity8, KPLangUtil.getLang("kp_login_fail"));
                    }
                }
            }
        }
    };
}
