/*
 * Shows the main login screen: a privacy consent box with linked terms and privacy texts, and a
 * grid of login types copied from KPAppData. Choosing a type goes through checkPrivacyThenLogin,
 * which shows a consent dialog until the box is ticked, and then through loginByType. loginByType
 * opens the account screen or starts a Facebook, Google, Twitter or guest authorization. Each
 * authorization reports to authCallback, which sends the type index and access info to
 * KPHttpMgr.login. resultCallback then closes the screen, hands error E1123 to LoginRetryManager
 * behind a queue dialog, or shows a banner. setActivity must run first, since every handler uses
 * the views and activity it stores.
 */
package welrirex;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tortetro.banner.BannerTips;
import tortetro.banner.BaseDialog;
import tortetro.banner.CommonDialog;

import tortetro.request.UrlRequestHost;
import tortetro.request.TwitterAuthUrlListener;

import tortetro.twitterauth.TwitterAuthHolder;
import tortetro.twitterauth.TwitterAuthResultCallback;

import tortetro.config.ServerUrl;

import app.util.SessionUtils;
import app.facebook.FacebookLogin;
import payment.billing.GoogleLoginManager;

import sdk.core.CallbackRegistry;
import sdk.core.LogReporter;
import sdk.core.LoginRetryManager;
import sdk.core.PrivacyMgr;
import sdk.core.ViewStackManager;

public final class ThirdPartyLoginView extends BaseDialog {
    public Activity hostActivity;
    /**
     * Set by loginByType and read by authCallback to fill in the login type, so an authorization
     * result is only valid after loginByType has run.
     */
    public KPELoginType pendingLoginType;
    /**
     * One map reused for every request: it is cleared and refilled before each login, and it is
     * the same map later passed to LoginRetryManager, so retries resend the last request.
     */
    public Map<String, Object> loginParams;
    /**
     * Toggled by the consent box and reset to false by setData; checkPrivacyThenLogin refuses to
     * log in while it is false.
     */
    public boolean agreedToPrivacy;
    /**
     * Guards loginByType against re-entry; each branch there clears it again, and authCallback
     * clears it on every result.
     */
    public boolean loginInProgress = false;
    /**
     * The checkmark is visible exactly when agreedToPrivacy is true.
     */
    public ImageView privacyCheckImage;

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
        KPLog.i("KPLogin show");
        this.hostActivity = activity;
        // The layout is located by name at runtime, so the name must match the layout resource
        // exactly.
        int layoutId = hostActivity.getResources().getIdentifier("kp_login_2_hw", "layout",
                hostActivity.getPackageName());
        this.view = LayoutInflater.from(hostActivity).inflate(layoutId, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        hostActivity.addContentView(this.view, params);
        int privacyDescId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_privacy_desc");
        int loginBoxId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_box");
        int loginBoxImgId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_box_img");
        int closeImgId = ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img");
        TextView privacyDescTx = this.view.findViewById(privacyDescId);
        RelativeLayout loginBoxLayout = this.view.findViewById(loginBoxId);
        privacyCheckImage = this.view.findViewById(loginBoxImgId);
        ImageView closeImg = this.view.findViewById(closeImgId);
        loginBoxLayout.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // The close button only appears when KPAppData enables it; otherwise the screen can be
        // left only by logging in.
        closeImg.setVisibility(KPAppData.getInstance().isShowLoginCloseBtn ? View.VISIBLE : View.GONE);
        // The builder holds only the localized description; the two link texts are located inside
        // it, so that description must contain both of them.
        StringBuilder builder = new StringBuilder();
        builder.append(KPLangUtil.getLang("kp_login_privacy_desc"));
        String[] keys = {KPLangUtil.getLang("kp_login_termsofservice_text"), KPLangUtil.getLang("kp_login_privacy_text")};
        // Each link stays empty when its agreement model is missing, and the span is still
        // created.
        String[] links = {"", ""};
        if (KPAppData.getInstance().termsOfServiceAgreementModel != null) {
            links[0] = KPAppData.getInstance().termsOfServiceAgreementModel.getUrl();
        }
        if (KPAppData.getInstance().privacyAgreementModel != null) {
            links[1] = KPAppData.getInstance().privacyAgreementModel.getUrl();
        }

        SpannableString ss = new SpannableString(builder.toString());
        int privacyBtnColor = ContextCompat.getColor(
                hostActivity,
                activity.getResources().getIdentifier("kp_btn_privacy_color", "color", activity.getPackageName()));
        // For each key, its first occurrence in the description gets a color span and a click span
        // over the same range. Index 0 is the terms text and index 1 the privacy text, matching
        // the positions in links.
        for (int i = 0; i < keys.length; i++) {
            int start = builder.indexOf(keys[i]);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(privacyBtnColor);
            ss.setSpan(foregroundColorSpan,
                    start, start + keys[i].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 创建ClickableSpan并设置点击事件
            UrlClickableSpan clickableSpan = new UrlClickableSpan(this, links, i, privacyBtnColor);
            ss.setSpan(clickableSpan,
                    start, start + keys[i].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyDescTx.setText(ss);
        // LinkMovementMethod is what lets a TextView deliver taps to ClickableSpans; without it
        // the colored texts would not respond.
        privacyDescTx.setMovementMethod(LinkMovementMethod.getInstance());
        // Reflects the current consent state, which setData resets to false before a fresh
        // showing.
        privacyCheckImage.setVisibility(agreedToPrivacy ? View.VISIBLE : View.GONE);

        ArrayList<KPELoginType> loginTypes = new ArrayList<>();
        // Copies the configured types into a new list, so later changes to KPAppData's list do not
        // alter this grid.
        loginTypes.addAll(KPAppData.getInstance().loginTypes);

        int otherLoginId = ResourceIdUtil.getViewId(hostActivity, "kp_id_hw_login_other_line");
        int otherLoginBtnId = ResourceIdUtil.getViewId(hostActivity, "kp_id_hw_login_other_btn");
        int loginTitleId = ResourceIdUtil.getViewId(hostActivity, "kp_login_title_text");
        int gridId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_grid_hw");
        LinearLayout otherLoginLine = this.view.findViewById(otherLoginId);
        LinearLayout otherLoginBtnLine = this.view.findViewById(otherLoginBtnId);
        TextView loginTitle = this.view.findViewById(loginTitleId);
        loginTitle.setText(KPLangUtil.getLang("kp_login_type"));
        otherLoginLine.setVisibility(View.VISIBLE);
        otherLoginBtnLine.setVisibility(View.VISIBLE);
        GridView gridView = this.view.findViewById(gridId);
        ViewGroup.LayoutParams gridParams = gridView.getLayoutParams();
        // Per-item width in dp is the base 50 plus a share of what remains of 319. For 2 items:
        // spareWidth = 219 and 219 / 4 = 54 by integer division, giving 104 dp each. For 3 items:
        // spareWidth = 169 and 169 / 4.8 = 35.2, giving 85 dp each.
        int totalWidth = 319;
        int baseItemWidth = 50;
        int itemCount = loginTypes.size();
        int spareWidth = totalWidth - itemCount * baseItemWidth;
        int viewWidth = baseItemWidth + (spareWidth / (itemCount + 2));
        // Three or more items divide by a float and truncate through the int cast. For 4 items,
        // spareWidth = 119 and 119 / 5.8 ≈ 20.5, so each cell is 70 dp.
        if (itemCount >= 3) {
            viewWidth = (int) (baseItemWidth + (spareWidth / (itemCount + 1.8f)));
        }
        // The grid is exactly as wide as its cells together, and the column count below equals the
        // item count, so all types sit in one row.
        gridParams.width = KPUIUtil.dp2px(hostActivity, viewWidth) * itemCount;
        LoginTypeAdapter adapter = new LoginTypeAdapter(hostActivity, loginTypes);
        gridView.setAdapter(adapter);
        // The click listener gets the same list as the adapter, so a tapped position maps to the
        // type shown in that cell.
        gridView.setOnItemClickListener(new LoginTypeClickListener(this, loginTypes));
        gridView.setNumColumns(loginTypes.size());
        // Logs an event each time the screen is built.
        trackEvent("in login view", "loginView");
    }

    /**
     * Starts the login flow for one type. Every branch resets loginInProgress before returning,
     * and the outside authorizations report back through authCallback.
     */
    public final void loginByType(final KPELoginType type) {
        //防止连点
        KPLog.i("KP isClickLogin:" + loginInProgress);
        trackEvent("user click login button " + type.getType(), "Click");
        // While the flag is set a second call returns after logging; the tracking event above is
        // still sent for every tap.
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        this.pendingLoginType = type;
        switch (type) {
            case Account:
                //账号登录
                PrivacyMgr.getInstance();
                // Account login pushes AccountLoginView over this screen; that view removes both
                // screens when its login succeeds.
                ViewStackManager.getInstance().showView(AccountLoginView.class);
                loginInProgress = false;
                break;
            case FB:
                // The loading indicator shown here is hidden by authCallback only on failure.
                KPLoading.getInstance().show();
                FacebookLogin.getInstance().login(hostActivity, this.authCallback);
                loginInProgress = false;
                break;
            case GOOGLE:
                KPLoading.getInstance().show();
                GoogleLoginManager.getInstance().startLogin(hostActivity, this.authCallback);
                loginInProgress = false;
                break;
            case TWITTER:
                TwitterAuthHolder holder;
                // The holder is created lazily under a class lock and shared; its callback is
                // replaced with this screen's authCallback on every Twitter attempt, so the most
                // recent screen receives the result.
                synchronized (TwitterAuthHolder.class) {
                    if (TwitterAuthHolder.instance == null) {
                        TwitterAuthHolder.instance = new TwitterAuthHolder();
                    }
                    holder = TwitterAuthHolder.instance;
                }
                holder.callback = this.authCallback;
                Map<String, Object> twitterParams = new HashMap<>();
                KPLoading.getInstance().show();
                UrlRequestHost host = new UrlRequestHost();
                TwitterAuthResultCallback callback = new TwitterAuthResultCallback(holder);
                TwitterAuthUrlListener listener = new TwitterAuthUrlListener(host, callback);
                // The authorization URL is requested in the background from the server path built
                // here, with an empty parameter map; the listener and callback relay the outcome
                // to the shared holder.
                String url = ServerUrl.buildUrl("/user/account/twitter-auth");
                SessionUtils.runInBackground(listener, url, twitterParams);
                loginInProgress = false;
                break;
            case GUEST:
                loginInProgress = false;
                // Guest login needs no outside authorization: it calls authCallback directly with
                // success and guestId set to the device id, which then becomes the accessInfo of
                // the login request.
                if (this.loginParams == null) {
                    this.loginParams = new HashMap<>();
                }
                this.loginParams.clear();
                HashMap<String, Object> data = new HashMap<>();
                data.put("guestId", KPAppData.getInstance().deviceID);
                if (this.authCallback != null) {
                    this.authCallback.message(true, data, "");
                }
                break;
            default:
                // Any other type only logs and clears the guard.
                KPLog.i("default>>>");
                loginInProgress = false;
                break;
        }
    }

    /**
     * Ignores the data and clears consent and the re-entry guard, so each new showing asks for
     * consent again.
     */
    @Override
    public final void setData(Object data) {
        agreedToPrivacy = false;
        loginInProgress = false;
    }

    /**
     * Creates LogReporter.instance on first use and then reports through its static reportError;
     * the "" concatenation turns a null event into the text "null".
     */
    public static void trackEvent(String event, String page) {
        if (LogReporter.instance == null) {
            LogReporter.instance = new LogReporter();
        }
        LogReporter.reportError("" + event, page);
    }

    @Override
    public final void onViewClick(View view) {
        // Ids are resolved per click; grid cells are handled by LoginTypeClickListener, while
        // these fixed ids cover the consent box, the close button and four login buttons.
        int loginBoxId = ResourceIdUtil.getViewId(hostActivity, "kp_id_login_box");
        int closeImgId = ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img");
        int googleBtnId = ResourceIdUtil.getViewId(hostActivity, "id_login_google");
        int facebookBtnId = ResourceIdUtil.getViewId(hostActivity, "id_login_facebook");
        int twitterBtnId = ResourceIdUtil.getViewId(hostActivity, "id_login_twitter");
        int accountBtnId = ResourceIdUtil.getViewId(hostActivity, "id_login_account");

        int id = view.getId();
        if (id == loginBoxId) {
            //勾选隐私box
            KPLog.i("隐私box点击");
            // Each tap on the consent box flips agreement and updates the checkmark to match.
            agreedToPrivacy = !agreedToPrivacy;
            privacyCheckImage.setVisibility(agreedToPrivacy ? View.VISIBLE : View.GONE);
        } else if (id == closeImgId) {
            //关闭按钮
            ViewStackManager.getInstance().popTopView();
            CallbackRegistry.getInstance().notifyLoggedOut();
            trackEvent("user click cancel button", "cancel");
        } else if (id == googleBtnId) {
            //google登录
            checkPrivacyThenLogin(KPELoginType.GOOGLE);
        } else if (id == facebookBtnId) {
            //FB登录
            checkPrivacyThenLogin(KPELoginType.FB);
        } else if (id == twitterBtnId) {
            checkPrivacyThenLogin(KPELoginType.TWITTER);
        } else if (id == accountBtnId) {
            checkPrivacyThenLogin(KPELoginType.Account);
        }
    }

    /**
     * Logs in only when consent is already given. Otherwise this screen is hidden and a consent
     * dialog is shown, carrying the chosen type in PrivacyDialogListener.
     */
    public final void checkPrivacyThenLogin(KPELoginType type) {
        if (!agreedToPrivacy) {
            trackEvent("show privacy view", "privacy");
            hide();
            HashMap<String, String> linkMap = new HashMap<>();
            // Entries are keyed by the localized link text; a missing agreement model leaves its
            // entry out, and if both texts were equal the privacy link would replace the terms
            // link.
            if (KPAppData.getInstance().termsOfServiceAgreementModel != null) {
                linkMap.put(KPLangUtil.getLang("kp_login_termsofservice_text"), KPAppData.getInstance().termsOfServiceAgreementModel.url);
            }
            if (KPAppData.getInstance().privacyAgreementModel != null) {
                linkMap.put(KPLangUtil.getLang("kp_login_privacy_text"), KPAppData.getInstance().privacyAgreementModel.url);
            }
            CommonDialog.getInstance().showWithLinks(
                    hostActivity,
                    KPLangUtil.getLang("kp_login_privacy_title"),
                    KPLangUtil.getLang("kp_login_privacy_agree"),
                    KPLangUtil.getLang("kp_privacy_deny_continue"),
                    KPLangUtil.getLang("kp_privacy_deny"),
                    linkMap,
                    new PrivacyDialogListener(this, type));
        }
        // agreedToPrivacy is read again after the dialog is shown; while it is still false the
        // call ends here without logging in.
        if (!agreedToPrivacy) {
            return;
        }
        loginByType(type);
    }

    /**
     * Receives every authorization result and clears the re-entry guard. A failure shows errorMsg,
     * or the generic failure text when it is empty, and hides the loading indicator. A success
     * turns the result into the server login request.
     */
    public final KPCommonCallback authCallback = new KPCommonCallback() {
        @Override
        public final void message(boolean success, Map<String, Object> accessInfo, String errorMsg) {
            super.message(success, accessInfo, errorMsg);
            loginInProgress = false;
            if (!success) {
                if (errorMsg != null && errorMsg.length() > 0) {
                    BannerTips.showBanner(hostActivity, errorMsg);
                } else {
                    BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_login_fail"));
                }
                KPLoading.getInstance().hide();
                return;
            }
            trackEvent("third auth success", "loginView");
            // loginParams is cleared before refilling, so keys from an earlier attempt never leak
            // into this one.
            if (loginParams == null) {
                loginParams = new HashMap<>();
            }
            loginParams.clear();
            // Relies on loginByType having set pendingLoginType; for a guest login the request
            // becomes the guest type index plus accessInfo {guestId: deviceID}.
            loginParams.put("type", pendingLoginType.getIndex());
            loginParams.put("accessInfo", accessInfo);
            KPHttpMgr.getInstance().login(loginParams, hostActivity, resultCallback);
        }
    };

    /**
     * Handles the server reply for both first attempts and LoginRetryManager retries, since the
     * retry path registers this same callback.
     */
    public final KPHttpResultCallback resultCallback = new KPHttpResultCallback() {
        @Override
        public final void result(HttpBaseModel model) {
            super.result(model);
            // E1146 is checked before the success flag: the queue dialog is removed when a retry
            // round is active, and this screen closes without a banner or callback.
            if ("E1146".equalsIgnoreCase(model.errorCode)) {
                if (LoginRetryManager.getInstance().passThrough) {
                    ViewStackManager.getInstance().removeView(QueueDialog.class);
                }
                ViewStackManager.getInstance().removeView(ThirdPartyLoginView.class);
                trackEvent("sdk server verify fail E1146", "loginView");
                return;
            }
            if (model.success) {
                KPUserModel u = (KPUserModel) model;
                BannerTips.showBanner(hostActivity, u.nickName + KPLangUtil.getLang("kp_login_success"));
                // passThrough is set only by the E1123 branch below, so it means a queue dialog
                // may be on the stack.
                if (LoginRetryManager.getInstance().passThrough) {
                    ViewStackManager.getInstance().removeView(QueueDialog.class);
                }
                ViewStackManager.getInstance().removeView(ThirdPartyLoginView.class);
            } else {
                // Queuing applies only when KPAppData enables retry and the error code is E1123;
                // any other failure falls to the banner branch.
                if (KPAppData.getInstance().isUseRetry && model.errorCode.equalsIgnoreCase("E1123")) {
                    // 排队提示已在最上层时不再重复显示
                    ViewStackManager stackManager = ViewStackManager.getInstance();
                    BaseDialog topView;
                    // Shows the queue dialog unless a QueueDialog tagged kp_login_queue is already
                    // on top; a QueueDialog with another tag still gets a new one pushed.
                    if (stackManager.viewStack != null && stackManager.viewStack.size() > 0) {
                        topView = stackManager.viewStack.peek();
                    } else {
                        topView = null;
                    }
                    if (!(topView instanceof QueueDialog) || !topView.tag.equalsIgnoreCase("kp_login_queue")) {
                        ViewStackManager.getInstance().showViewAs(QueueDialog.class, null, "kp_login_queue");
                    }
                    // Prepares the shared retry state: index back to 0, the limit taken from
                    // KPAppData, and this callback as the receiver. The last request map is then
                    // resent.
                    LoginRetryManager retryManager = LoginRetryManager.getInstance();
                    retryManager.passThrough = true;
                    retryManager.retryIndex = 0;
                    retryManager.retryMaxTime = KPAppData.getInstance().retryMaxTime;
                    retryManager.resultCallback = resultCallback;
                    retryManager.retryLogin(loginParams, hostActivity);
                } else {
                    // Any non-queue failure removes a queue dialog left by an earlier retry round
                    // before showing the message.
                    if (LoginRetryManager.getInstance().passThrough) {
                        ViewStackManager.getInstance().removeView(QueueDialog.class);
                    }
                    if (model.msg != null && model.msg.length() > 0) {
                        BannerTips.showBanner(hostActivity, model.msg);
                    } else {
                        BannerTips.showBanner(hostActivity, KPLangUtil.getLang("kp_login_fail"));
                    }
                }
                // Every failure, queued or not, is logged with its error code and message.
                trackEvent("sdk server verify fail errorCode: " + model.errorCode + " msg: " + model.msg, "loginView");
            }
        }
    };
}
