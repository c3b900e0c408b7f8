/*
 * Shows an account-and-password login screen over the host activity, checks the typed values
 * locally and sends them to KPHttpMgr for login. setActivity inflates the layout, stores the views
 * and wires the login and close views to this dialog, so it must run before onViewClick, which
 * reads those fields. A valid submission ends in resultCallback. On success or on error code
 * E1146, that callback removes this view and ThirdPartyLoginView from ViewStackManager and reports
 * true through the inherited callback. Any other failure only shows a banner.
 */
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

public final class AccountLoginView extends BaseDialog {
    //主要布局
    public View rootView;
    /**
     * Holds the same activity as the inherited activity field; every resource lookup, banner and
     * login request in this class goes through it.
     */
    public Activity hostActivity;
    //登录按钮
    public Button loginButton;
    //账号和密码输入框
    public EditText accountInput;
    public EditText passwordInput;

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
        KPLog.i("KPAccountLogin Show");
        this.hostActivity = activity;
        // The layout is found by name at runtime, and getIdentifier returns 0 when no layout of
        // that name exists, so the resource name must match the layout file exactly.
        int resId = hostActivity.getResources().getIdentifier("kp_account_login", "layout",
                hostActivity.getPackageName());
        // With a null root the attach flag has no effect, so the inflated view is added to the
        // window by addContentView below, stretched to fill both directions.
        this.view = LayoutInflater.from(hostActivity).inflate(resId, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        hostActivity.addContentView(this.view, params);
        // View ids are looked up by resource name through ResourceIdUtil rather than through
        // generated constants, so these strings must match the ids declared in the layout.
        int rootId = ResourceIdUtil.getViewId(hostActivity, "kp_id_root_account_layout");
        int loginButtonId = ResourceIdUtil.getViewId(hostActivity, "kp_id_account_login_btn");
        int closeButtonId = ResourceIdUtil.getViewId(hostActivity, "kp_id_phone_close_img");
        int accountInputId = ResourceIdUtil.getViewId(hostActivity, "kp_id_account_name_tx");
        int passwordInputId = ResourceIdUtil.getViewId(hostActivity, "kp_id_account_psd_tx");

        rootView = this.view.findViewById(rootId);

        loginButton = this.view.findViewById(loginButtonId);
        ImageView closeButton = this.view.findViewById(closeButtonId);
        // Both views use this dialog as their click listener; onViewClick tells them apart by
        // comparing resource ids.
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        accountInput = this.view.findViewById(accountInputId);
        passwordInput = this.view.findViewById(passwordInputId);

        // Hints and the button label are localized text fetched by key from KPLangUtil each time
        // the view is shown.
        accountInput.setHint(KPLangUtil.getLang("kp_account_name"));
        passwordInput.setHint(KPLangUtil.getLang("kp_account_pws"));
        loginButton.setText(KPLangUtil.getLang("kp_account_login_title"));

        // KeyboardUtil.rootView is a static field, so the screen that sets it last is the one it
        // refers to; touching the root area hides the soft keyboard.
        KeyboardUtil.rootView = rootView;
        rootView.setOnTouchListener(new TouchHideKeyboardListener(hostActivity));
    }

    /**
     * Takes no data; the screen always starts from the values typed into the inflated inputs.
     */
    @Override
    public final void setData(Object data) {
    }

    @Override
    public final void onViewClick(View view) {
        // Ids are resolved again on every click instead of being kept from setActivity.
        int loginButtonId = ResourceIdUtil.getViewId(hostActivity, "kp_id_account_login_btn");
        int closeButtonId = ResourceIdUtil.getViewId(hostActivity, "kp_id_phone_close_img");

        int id = view.getId();
        if (id == loginButtonId) {
            //登录
            String rawAccount = accountInput.getText().toString();
            String rawPassword = passwordInput.getText().toString();
            KPLog.i("account1 = " + rawAccount);
            KPLog.i("psd1 length = " + rawPassword.length());
            // All whitespace is stripped, not only at the ends, so " ab cd " becomes "abcd" and is
            // checked as 4 characters, which passes the account length rule.
            String account = rawAccount.replaceAll("\\s+", "");
            String password = rawPassword.replaceAll("\\s+", "");
            KPLog.i("account2 = " + account);
            KPLog.i("psd2 length = " + password.length());
            // Checks run in order and only the first failing one shows its banner; nothing is sent
            // unless all pass. The length bounds are inclusive: accounts 4 to 50 characters,
            // passwords 6 to 30, so a 5-character password stops at the length check before its
            // characters are inspected.
            if (KPStrUtil.isEmpty(account)) {
                BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_account_input_account"));
            } else if (KPStrUtil.isEmpty(password)) {
                BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_account_input_psd"));
            } else if (account.length() < 4 || account.length() > 50) {
                BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_account_account_limit"));
            } else if (password.length() < 6 || password.length() > 30) {
                BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_account_psd_limit"));
            } else if (!KPStrUtil.isOkAccount(account)) {
                BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_account_account_char_limit"));
            } else if (!KPStrUtil.isOkPsd(password)) {
                BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_account_psd_char_limit"));
            } else {
                KPLog.i("OK");
                // The request nests the cleaned account and password under accessInfo, next to the
                // numeric index of the Account login type.
                Map<String, Object> accountInfo = new HashMap<>();
                accountInfo.put("account", account);
                accountInfo.put("password", password);
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", KPELoginType.Account.getIndex());
                params.put("accessInfo", accountInfo);
                // The server reply is handled by resultCallback below.
                KPHttpMgr.getInstance().login(params, hostActivity, this.resultCallback);
            }
        } else if (id == closeButtonId) {
            // Closing removes this screen by class from the view stack and then hides the
            // keyboard.
            ViewStackManager.getInstance().removeView(AccountLoginView.class);
            KeyboardUtil.hideKeyboard(hostActivity);
        }
    }

    /**
     * Handles the login reply. Error code E1146 is checked before the success flag and is treated
     * like a success: both login views close and true is reported, without a banner.
     */
    public final KPHttpResultCallback resultCallback = new KPHttpResultCallback() {
        @Override
        public final void result(HttpBaseModel model) {
            super.result(model);
            if ("E1146".equalsIgnoreCase(model.errorCode)) {
                ViewStackManager.getInstance().removeView(AccountLoginView.class);
                ViewStackManager.getInstance().removeView(ThirdPartyLoginView.class);
                // The inherited callback may be unset, in which case closing the views is the only
                // effect.
                if (callback != null) {
                    callback.message(true);
                }
            } else {
                if (model.success) {
                    // A successful reply is cast to KPUserModel so the nickname can open the
                    // success banner.
                    KPUserModel u = (KPUserModel) model;
                    BannerTips.showBanner(hostActivity, u.nickName + KPLangUtil.getLang("kp_login_success"));
                    ViewStackManager.getInstance().removeView(AccountLoginView.class);
                    ViewStackManager.getInstance().removeView(ThirdPartyLoginView.class);
                    if (callback != null) {
                        callback.message(true);
                    }
                } else {
                    // Prefers the server's message and falls back to the generic localized failure
                    // text when the message is null or empty.
                    if (model.msg != null && model.msg.length() > 0) {
                        BannerTips.showBanner(hostActivity, model.msg);
                    } else {
                        BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_login_fail"));
                    }
                }
            }
        }
    };
}
