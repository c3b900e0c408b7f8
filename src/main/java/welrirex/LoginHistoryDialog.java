/*
 * Shows the auto-login screen for saved accounts from KPAppData's history list, and takes the
 * first entry as the account the login button uses. setActivity inflates the layout onto the host
 * activity, registers this dialog as the click listener for each control, and shares the history
 * list with a LoginHistoryAdapter. Two flags drive the screen: expanded shows the dropdown list
 * and turns the arrow 180 degrees, and editing swaps the edit and done controls and toggles the
 * adapter's delete icons. onViewClick dispatches by resource id to a token login, a full logout
 * through logoutAll, an edit-mode change, or closing the screen.
 */
package welrirex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import tortetro.banner.BaseDialog;

import app.facebook.FacebookLogin;

import payment.billing.GoogleLoginManager;
import payment.billing.SignOutCallback;

import sdk.core.CallbackRegistry;
import sdk.core.LoginHelper;
import sdk.core.LoginRetryManager;
import sdk.core.PrivacyMgr;
import sdk.core.ThirdLoginHelper;
import sdk.core.ViewStackManager;

/**
 * 自动登录界面
*/
public final class LoginHistoryDialog extends BaseDialog {
    public Activity hostActivity;
    public ImageView arrowImage;
    public LinearLayout listLayout;
    public ListView listView;
    public LoginHistoryAdapter adapter;
    public LinearLayout editLayout;
    public LinearLayout doneLayout;
    public ImageView typeIcon;
    public TextView accountText;
    /**
     * True while the account list is shown; setData resets it to false.
     */
    public boolean expanded;
    /**
     * True while rows show delete icons; updateEditMode pushes it to the adapter.
     */
    public boolean editing;
    /**
     * The first history entry; its token is what the login button sends.
     */
    public KPUserModel lastUser;

    /**
     * Signs out of Facebook and Google, clears the stored login data and shows the login view again.
     */
    public static void logoutAll() {
        // make sure the login singletons exist
        LoginRetryManager.getInstance();
        if (ThirdLoginHelper.instance == null) {
            ThirdLoginHelper.instance = new ThirdLoginHelper();
        }
        Context context = KPUIUtil.getActivity();
        FacebookLogin.getInstance();
        // The Facebook session is ended first, independently of the Google steps below.
        LoginManager.getInstance().logOut();
        GoogleLoginManager googleLogin = GoogleLoginManager.getInstance();
        // The client id from app data is written into the manager and also kept locally for the
        // log line.
        String clientId = googleLogin.clientId = KPAppData.getInstance().googleClientId;
        try {
            // A Google client is built only when none exists and a non-empty client id is set. It
            // requests email and an ID token for that id and is connected right away.
            if (googleLogin.apiClient == null) {
                KPLog.i(clientId);
                String currentClientId = googleLogin.clientId;
                if (currentClientId != null && currentClientId.length() != 0) {
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail().requestIdToken(googleLogin.clientId).build();
                    googleLogin.apiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                            .addApi(Auth.GOOGLE_SIGN_IN_API, options).build();
                    googleLogin.apiClient.connect();
                }
            }
            // Sign-out runs through SignOutCallback after 1000 ms rather than at once. Any
            // exception in the Google steps is swallowed, so the logout still continues with the
            // view stack.
            KPUIUtil.delay(1000, new SignOutCallback(googleLogin));
        } catch (Exception e) {}
        // Drops the current top view before the data reset; ThirdPartyLoginView is pushed at the
        // end.
        ViewStackManager.getInstance().popTopView();
        PrivacyMgr.getInstance();
        KPAppData.getInstance().resetData();
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
        KPAppData.getInstance().resetData();
        // Leaves the user on the third-party login view with the stored data cleared.
        ViewStackManager.getInstance().showView(ThirdPartyLoginView.class);
    }

    public LoginHistoryDialog() {}

    @Override
    public final void setActivity(Activity activityIn) {
        super.activity = activityIn;
        hostActivity = activityIn;
        // This layout id is looked up through getIdentifier directly, while the child ids below go
        // through ResourceIdUtil.
        int resId = activityIn.getResources().getIdentifier("kp_login_history", "layout", activityIn.getPackageName());
        view = LayoutInflater.from(hostActivity).inflate(resId, null, true);
        // Added over the activity's existing content, filling it in both directions.
        hostActivity.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int layoutId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_layout");
        RelativeLayout relativeLayout = view.findViewById(layoutId);
        // Tapping the account row toggles the dropdown, as handled in the first branch of
        // onViewClick.
        relativeLayout.setOnClickListener(this);
        int btnId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_btn");
        Button loginButton = view.findViewById(btnId);
        loginButton.setOnClickListener(this);
        int otherBtnId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_other_btn");
        Button switchButton = view.findViewById(otherBtnId);
        switchButton.setOnClickListener(this);
        int closeId = ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img");
        ImageView closeImg = view.findViewById(closeId);
        closeImg.setOnClickListener(this);
        // The close icon appears only if the app data's isShowLoginCloseBtn is set.
        closeImg.setVisibility(KPAppData.getInstance().isShowLoginCloseBtn ? View.VISIBLE : View.GONE);
        loginButton.setText(KPLangUtil.getLang("kp_login_title"));
        switchButton.setText(KPLangUtil.getLang("kp_login_other_title"));
        int addId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_add_text");
        TextView addText = view.findViewById(addId);
        int delId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_delete_text");
        TextView delText = view.findViewById(delId);
        int doneId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_list_edit_done_text");
        TextView doneText = view.findViewById(doneId);
        addText.setText(KPLangUtil.getLang("kp_login_history_add"));
        delText.setText(KPLangUtil.getLang("kp_login_history_delete"));
        doneText.setText(KPLangUtil.getLang("kp_login_history_done"));
        int arrowId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_arrow");
        arrowImage = view.findViewById(arrowId);
        int typeId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_type_icon");
        typeIcon = view.findViewById(typeId);
        int accountId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_account_text");
        accountText = view.findViewById(accountId);
        int listLayoutId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_list_layout");
        listLayout = view.findViewById(listLayoutId);
        int listId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_list_view");
        listView = view.findViewById(listId);
        int addLayoutId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_add");
        LinearLayout addLayout = view.findViewById(addLayoutId);
        addLayout.setOnClickListener(this);
        int delLayoutId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_delete");
        LinearLayout delLayout = view.findViewById(delLayoutId);
        delLayout.setOnClickListener(this);
        int editId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_list_edit");
        editLayout = view.findViewById(editId);
        int doneLayoutId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_list_edit_done");
        doneLayout = view.findViewById(doneLayoutId);
        doneLayout.setOnClickListener(this);
        // The adapter gets KPAppData's own history list, so deleting a row edits the app-wide
        // history.
        adapter = new LoginHistoryAdapter(hostActivity, KPAppData.getInstance().userHistoryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        // Requires a non-empty history, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        lastUser = KPAppData.getInstance().userHistoryList.get(0);
        typeIcon.setImageResource(KPELoginType.getDrawableWithLoginType(lastUser.loginType, activityIn));
        String account;
        // Uses the same nickname-then-account rule as the adapter's rows.
        if (lastUser.nickName != null && lastUser.nickName.length() > 0)
            account = lastUser.nickName;
        else
            account = lastUser.account;
        accountText.setText(account);
        // Views are set from the current flag values; setData changes only the flags and refreshes
        // no views.
        listLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The pivot is placed at the centre, half of each size by a right shift. For example, a
        // width of 48 gives a pivot of 24, so the 180-degree turn flips the arrow in place.
        arrowImage.setPivotX(arrowImage.getWidth() >> 1);
        arrowImage.setPivotY(arrowImage.getHeight() >> 1);
        arrowImage.setRotation(expanded ? 180f : 0f);
        // Syncs the edit controls and the adapter with the editing flag.
        updateEditMode();
    }

    /**
     * Uses the same steps as the row-click branch of onViewClick.
     */
    public final void toggleExpanded() {
        expanded = !expanded;
        listLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        arrowImage.setPivotX(arrowImage.getWidth() >> 1);
        arrowImage.setPivotY(arrowImage.getHeight() >> 1);
        arrowImage.setRotation(expanded ? 180f : 0f);
    }

    public final void updateEditMode() {
        // Exactly one of the edit and done controls is visible at a time.
        editLayout.setVisibility(editing ? View.GONE : View.VISIBLE);
        doneLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        adapter.editMode = editing;
        // Rebinds the rows so that each one applies the new editMode to its delete icon.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void setData(Object data) {
        // The data argument is ignored; both flags return to the collapsed, non-editing state.
        expanded = false;
        editing = false;
    }

    @Override
    public final void onViewClick(View v) {
        int viewId = v.getId();
        // Ids are resolved by name on each click and compared in order; a view that matches none
        // of them does nothing.
        int idInputLayout = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_layout");
        int id_login_btn = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_btn");
        int id_other_login_btn = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_other_btn");
        int id_close_img = ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img");
        int addId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_add");
        int deleteId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_delete");
        int doneId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_history_list_edit_done");
        if (viewId == idInputLayout) {  // 点击到下拉三角区
            expanded = !expanded;
            listLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            arrowImage.setPivotX(arrowImage.getWidth() >> 1);
            arrowImage.setPivotY(arrowImage.getHeight() >> 1);
            arrowImage.setRotation(expanded ? 180f : 0f);
        } else if (viewId == id_login_btn) {  // 点击到登录btn
            KPLog.i("历史账号里面的点击登录操作");
            // Logs in with lastUser's stored token, and LoginStatusCallback receives the result.
            KPHttpMgr.getInstance().loginTokenRequest(lastUser.token, new LoginStatusCallback(this));
        } else if (viewId == id_other_login_btn || viewId == addId) { // 点击到切换账号按钮
            logoutAll();
        } else if (viewId == deleteId) {  // 点击删除列表
            editing = true;
            updateEditMode();
        } else if (viewId == doneId) {  // 完成列表编辑
            editing = false;
            updateEditMode();
        } else if (viewId == id_close_img) {  // 点击关闭按钮
            // Closing removes the top view and reports a logged-out state to the registered
            // callbacks.
            ViewStackManager.getInstance().popTopView();
            CallbackRegistry.getInstance().notifyLoggedOut();
        }
    }
}
