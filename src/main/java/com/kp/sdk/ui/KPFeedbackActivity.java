/*
 * Hosts a web feedback page in a WebView and bridges it to native code. onCreate adapts the window
 * to notches, reads the PersistedItem passed as the webModel extra, builds the URL from app, user,
 * role and device data, and loads it. The page sends JSON commands through jsCallAndroid. A bind
 * command starts a Google or Facebook sign-in, whose result goes back to the page through
 * nativeCallJS, and bindCallback reports the final outcome to CallbackRegistry's
 * bindAccountCallback. onActivityResult routes sign-in results and completes pending file-chooser
 * callbacks.
 */
package com.kp.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.constant.KPConstant;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.NotchDetector;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

import holder.InstanceHolder;

import tortetro.banner.BannerTips;

import sdk.core.CallbackRegistry;

import app.message.PersistedItem;

import app.facebook.FacebookLogin;

import payment.billing.SignOutCallback;
import payment.billing.GoogleLoginManager;

import org.json.JSONObject;

public class KPFeedbackActivity extends Activity implements View.OnClickListener
{
    private static String TAG = KPFeedbackActivity.class.getName();
    private WebView mWebView;

    // 文件选择回调（单个）
    public ValueCallback<Uri> mUploadMessage;
     // 文件选择回调（Array）
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    // 文件选择是否正在处理中
    private boolean  isFileChooserInProgress = false;
    //加载失败文字信息
    private TextView mMsgText;

    /**
     * Set in onCreate from the webModel extra: value is the title, key an optional URL override
     * and label the optional path parameter. It must be non-null before the title and URL are
     * built.
     */
    private PersistedItem mWebModel;
    /**
     * Receives a matching redirect URL once and is then cleared; onCreate passes null, so nothing
     * is notified on that path.
     */
    private KPCommonCallback mCallback;
    /**
     * Records loginType first so authCallback can tag the provider's answer, then starts the
     * sign-in for GOOGLE or FB; any other type only records the type.
     */
    private void bind(int loginType) {
        mLoginType = loginType;
        // Makes sure InstanceHolder.instance exists before the login managers run, as bindFail and
        // onActivityResult also do.
        if(InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }
        if(loginType == KPELoginType.GOOGLE.getIndex()) {
            GoogleLoginManager.getInstance().startLogin(this, authCallback);
            return;
        }
        if(loginType == KPELoginType.FB.getIndex()) {
            FacebookLogin.getInstance().login(this, authCallback);
        }
    }

    /**
     * Undoes a sign-in the server rejected. For Google it copies the configured client ID into the
     * manager and builds and connects an API client only if none exists and the ID is non-empty.
     * It then runs SignOutCallback after a 1000 ms delay, following the asynchronous connect. For
     * Facebook it logs out at once.
     */
    private void bindFail(int loginType) {
        mLoginType = loginType;
        if(InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }
        if(loginType == KPELoginType.GOOGLE.getIndex()) {
            GoogleLoginManager manager = GoogleLoginManager.getInstance();
            String clientId = manager.clientId = KPAppData.getInstance().googleClientId;
            try {
                if(manager.apiClient == null) {
                    KPLog.i(clientId);
                    String currentClientId = manager.clientId;
                    if(currentClientId != null && currentClientId.length() != 0) {
                        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail().requestIdToken(manager.clientId).build();
                        manager.apiClient = new GoogleApiClient.Builder(getApplicationContext())
                                .addApi(Auth.GOOGLE_SIGN_IN_API, options).build();
                        manager.apiClient.connect();
                    }
                }
                KPUIUtil.delay(1000, new SignOutCallback(manager));
            } catch (Exception e) {
            }
            return;
        }
        if(loginType == KPELoginType.FB.getIndex()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * On failure it shows a localized banner and sends nothing to the page. On success it packs
     * mLoginType and the provider's accessInfo as {method: bind, data: {type, accessInfo},
     * platform: Android} and passes that to nativeCallJS.
     */
    private KPCommonCallback authCallback = new KPCommonCallback() {
        @Override
        public void message(boolean success, Map<String, Object> accessInfo, String msg) {
            super.message(success, accessInfo, msg);
            if(!success) {
                BannerTips.showBanner(KPFeedbackActivity.this, KPLangUtil.getLang("kp_auth_fail"));
                return;
            }
            final Map<String, Object> data = new HashMap<>();
            data.put("type", mLoginType);
            data.put("accessInfo", accessInfo);
            final Map<String, Object> param = new HashMap<>();
            param.put("method", "bind");
            param.put("data", data);
            param.put("platform", "Android");
            nativeCallJS(param);
        }
    };
    /**
     * Written by bind and bindFail and read by authCallback when the provider answers.
     */
    private int mLoginType;

    /**
     * Type from the last bind command, reused when bindCallback reports failure, because that
     * message is read only for its bind flag.
     */
    private int mbindType;
    /**
     * Dispatches on the method field. logout closes with status 1 so a result is returned, close
     * closes with status 0, bind starts a sign-in and bindCallback finishes the flow. data is
     * itself a JSON string, parsed again for bind and bindCallback. Unknown methods are ignored. A
     * parse error is printed and dropped: a missing data field gives an empty string from
     * optString, which JSONObject rejects.
     */
    private void jsCallAndroidAction(String message)
    {

        Log.i(TAG, "message = " + message);
        try{
            JSONObject jsonObj = new JSONObject(message);
            Log.i(TAG, "param = " + jsonObj.toString());
            String    method = jsonObj.optString("method");
            String    data   = jsonObj.optString("data");
            if (method != null) {
                if(method.equals("logout")) {
                    closeAction(1);
                    return;
                }
                if(method.equals("close")) {
                    closeAction(0);
                    return;
                }

                if(method.equals("bind")) {
                    JSONObject dataJson = new JSONObject(data);
                    int bindType = dataJson.optInt("type");
                    bind(bindType);
                    mbindType = bindType;
                    return;
                }

                if(method.equals("bindCallback")) {
                    JSONObject dataJson = new JSONObject(data);
                    // getBoolean throws if bind is missing or cannot be read as a boolean, which
                    // sends the message to the catch block.
                    boolean status = dataJson.getBoolean("bind");
                    if(!status) {
                        Log.i(TAG, "param = " + jsonObj.toString());
                        bindFail(mbindType);
                        return;
                    }
                    //游客绑定成功
                    KPAppData.getInstance().userModel.isGuest = false;
                    // The pending callback is invoked once with SUCCESS and cleared, so a later
                    // hideDialog cannot also report FAIL for it.
                    CallbackRegistry registry = CallbackRegistry.getInstance();
                    if(registry.bindAccountCallback != null) {
                        KPResponse response = new KPResponse();
                        response.setStatus(KPResponse.SUCCESS);
                        registry.bindAccountCallback.result(response);
                        registry.bindAccountCallback = null;
                    }
                    //主动关闭界面
                    closeAction(0);
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //js呼起方法，统一规则
    @JavascriptInterface
    public void jsCallAndroid(final String message)
    {
        // JavaScript interface methods run on a WebView background thread, so the work is posted
        // to the UI thread, where views and the WebView may be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsCallAndroidAction(message);
            }
        });
    }

    //关闭WebView
    public void hideDialog(){
        KPLog.i("关闭 WebView");
        // A close by the user while a bind callback is still pending reports FAIL to it and clears
        // it, so it fires at most once.
        CallbackRegistry registry = CallbackRegistry.getInstance();
        if(registry.bindAccountCallback != null) {
            KPResponse response = new KPResponse();
            response.setStatus(KPResponse.FAIL);
            registry.bindAccountCallback.result(response);
            registry.bindAccountCallback = null;
        }
        closeAction(0);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()== getResources().getIdentifier("kp_id_webview_close_img", "id", getPackageName())){
            hideDialog();
        }
    }

    /**
     * Installs this activity as the jsCallNative bridge, sets the chrome client, view client and
     * settings, then loads url. It must run after onCreate has assigned mWebView and mMsgText,
     * which both clients use.
     */
    public void loadWebView(String url, KPCommonCallback callback)
    {
        mCallback = callback;
        mWebView.addJavascriptInterface(this, "jsCallNative");
        final ProgressBar progressBar = (ProgressBar) findViewById(getResources().getIdentifier("kp_progress_bar", "id", getPackageName()));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // While a pick is pending the request is refused, so a second chooser cannot
                // overwrite mUploadMessageForAndroid5; the flag is reset in onActivityResult.
                if (isFileChooserInProgress) {
                    KPLog.i("文件处理中~~");
                    return false;
                }
                isFileChooserInProgress = true;
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mMsgText.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                KPLog.i("webview callback = " + url);
                KPLog.i(url);
                // Any of the three callback schemes is consumed here. The pending mCallback gets
                // the full URL once and is cleared, and returning true keeps the WebView from
                // navigating there even when no callback is set.
                if(url.startsWith("kptwitter://callback") || url.startsWith("twittersdk://callback")
                    || url.startsWith("kpsdk-twitter://callback")
                ) {
                    if(mCallback != null) {
                        mCallback.message(url);
                        mCallback = null;
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                KPLog.i("webview 加载错误 = " + error.toString() + ", url = " + request.getUrl());
                // Only main-frame failures show the error text; a failed image or script on an
                // otherwise loaded page leaves the page visible.
                if(request.isForMainFrame()) {
                    mMsgText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                mMsgText.setVisibility(View.GONE);
            }
        });
        ImageView buttonClose = (ImageView) findViewById(getResources().getIdentifier("kp_id_webview_close_img", "id", getPackageName()));
        buttonClose.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        //加载http的https图片
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // These zoom values are set again below, and the later calls win: built-in zoom on, zoom
        // supported, on-screen controls hidden.
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        //滚动条不覆盖内容
        mWebView.setVerticalScrollbarOverlay(false);
        //设置webView缩放功能
        settings.setUseWideViewPort(true);           //将图片调整到合适的大小
        //设置webView放大缩小功能
        settings.setBuiltInZoomControls(true);       //支持缩放，是下面那个的前提。
        settings.setDisplayZoomControls(false);      //隐藏内置的缩放控件
        settings.setSupportZoom(true);               //设置可以支持缩放
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        mWebView.loadUrl(url);
    }

    /**
     * Serializes param with Gson and evaluates window.nativeCallJS(json) in the page, ignoring the
     * returned value.
     */
    public void nativeCallJS(Map<String, Object> param){
        if(param != null) {
            KPLog.i("nativeCallJS", param.toString());
        }
        // Nothing is sent before onCreate has found the WebView.
        if(mWebView == null) {
            return;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();//禁止html转义
        Gson gson= builder.create();
        // A null param becomes an empty string, so the page receives window.nativeCallJS() with no
        // argument.
        String   json = param == null ? "" : gson.toJson(param);
        String operation = "window.nativeCallJS(" + json + ")";
        mWebView.evaluateJavascript(operation, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }
        KPLog.i("hw KPBind---", "onActivityResult");
        // Every result first goes to a sign-in manager: code 200001 goes to GoogleLoginManager,
        // and all others, file-chooser codes included, go to FacebookLogin.
        if(requestCode != 200001) {
            FacebookLogin.getInstance().handleActivityResult(requestCode, resultCode, data);
        } else {
            GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // 6201: 单个文件选择，6200: 多文件选择
        if(requestCode == KPConstant.KP_RESULT_CODE_FILE_CHOOSER ||
                requestCode == KPConstant.KP_RESULT_CODE_FILE_CHOOSER__FOR_ANDROID_5) {
            // A cancelled pick or an absent Intent gives null, which the array branch turns into
            // an empty array.
            Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            switch (requestCode) {
                case KPConstant.KP_RESULT_CODE_FILE_CHOOSER:
                {
                    // With no pending callback the method returns here, before
                    // isFileChooserInProgress is reset.
                    if(null == mUploadMessage)
                        return;
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                    break;
                case KPConstant.KP_RESULT_CODE_FILE_CHOOSER__FOR_ANDROID_5:
                {
                    if (null == mUploadMessageForAndroid5)
                        return;
                    if(result != null) {
                        Uri[] results = new Uri[1];
                        results[0] = result;
                        mUploadMessageForAndroid5.onReceiveValue(results);
                    } else {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                    }
                    mUploadMessageForAndroid5 = null;
                }
                    break;
            }
            // Cleared only after a file-chooser result, which lets onShowFileChooser open a
            // chooser again.
            isFileChooserInProgress = false;
        }
    }


    /**
     * Decides on the immersive layout before setContentView, because the cutout mode and system UI
     * flags are window settings. It then sizes the top spacer and close button, sets the title
     * from mWebModel.value and loads the feedback URL.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasNotch = NotchDetector.hasNotch(KPFeedbackActivity.this);
        int notchHeight = NotchDetector.notchHeight;
        // When NotchDetector reports no height, the system status_bar_height dimension is used
        // instead and stored back into NotchDetector.notchHeight. If that resource is missing, the
        // height stays 0.
        if (notchHeight <= 0) {
            NotchDetector.notchHeight = 0;
            try {
                int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (identifier > 0) {
                    NotchDetector.notchHeight = getResources().getDimensionPixelSize(identifier);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notchHeight = NotchDetector.notchHeight;
        }
        // 有刘海或状态栏较高时使用沉浸式布局
        boolean immersive = hasNotch || notchHeight > 80;

        // orientation() yields ORIENTATION_PORTRAIT or 0, so both landscape and undefined count as
        // not portrait below.
        int requestedOrientation = orientation();

        // The extra must be present: a null mWebModel makes the title and URL steps below throw.
        mWebModel = (PersistedItem) getIntent().getSerializableExtra("webModel");
        if (immersive)
        {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // SHORT_EDGES lets the window extend into the cutout on the short screen edges.
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);

            int statusBarColorId = getResources().getIdentifier("kp_scroll_bar_gray_color", "color", getPackageName());
            int color = ContextCompat.getColor(this, statusBarColorId);
            getWindow().setStatusBarColor(color);
            getWindow().setNavigationBarColor(color);
            View decorView = getWindow().getDecorView();
            // The LAYOUT_ flags let content sit behind the status and navigation bars, which is
            // why the top spacer below may be given a height.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(getResources().getIdentifier("kp_activity_feedback", "layout", getPackageName()));
        View viewTop = findViewById(getResources().getIdentifier("kp_id_feedback_top", "id", getPackageName()));
        // The spacer is kept only in immersive portrait with a known height, and is then sized to
        // notchHeight (e.g. 96 px) so the page starts below the status bar; otherwise it is
        // removed.
        if(!immersive || requestedOrientation != Configuration.ORIENTATION_PORTRAIT || notchHeight <= 0) {
            viewTop.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layout = viewTop.getLayoutParams();
            layout.height = notchHeight;
            viewTop.setLayoutParams(layout);
        }
        ImageView buttonClose = (ImageView) findViewById(getResources().getIdentifier("kp_id_webview_close_img", "id", getPackageName()));
        buttonClose.setOnClickListener(this);
        if(immersive) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonClose.getLayoutParams();
            // In immersive mode the close button gets no left margin in portrait and 30 dp in
            // landscape.
            layoutParams.leftMargin = KPUIUtil.dp2px(this, orientation()==Configuration.ORIENTATION_PORTRAIT?0:30);
            buttonClose.setLayoutParams(layoutParams);
        }
        TextView titleView = (TextView) findViewById(getResources().getIdentifier("kp_feedback_title", "id", getPackageName()));
        titleView.setText(mWebModel.value);
        mWebView = (WebView) findViewById(getResources().getIdentifier("kp_id_webview", "id", getPackageName()));
        mMsgText = (TextView) findViewById(getResources().getIdentifier("kp_id_webview_msg", "id", getPackageName()));
        mMsgText.setText(KPLangUtil.getLang("kp_webview_err_msg"));
        String url = getFeedbackUrl();
        KPLog.i("url = " + url);

        // A null callback means redirect URLs with the callback schemes are swallowed without
        // notifying anyone.
        loadWebView(url, null);
    }

    /**
     * Starts from the configured feedbackUrl, or from mWebModel.key when it is non-null, and
     * appends lang, appId, uid, token, roleId, serverId, deviceId, isSdk=1 and path, skipping
     * empty values. For example, a base ending in /fb with lang en and only uid 42 set becomes
     * /fb?lang=en&uid=42&isSdk=1. If building throws, the bare URL is returned.
     */
    private String getFeedbackUrl() {
        String url = KPAppData.getInstance().feedbackUrl;
        String customUrl = mWebModel.key;
        // An empty but non-null key still replaces the configured URL.
        if(customUrl != null) {
            url = customUrl;
        }
        try{
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if(KPLangUtil.getDefaultLang().getLanguage() != null) {
                builder.appendQueryParameter("lang", KPLangUtil.getDefaultLang().getLanguage());
            }

            if(!KPStrUtil.isEmpty(KPAppData.getInstance().appID)) {
                builder.appendQueryParameter("appId", KPAppData.getInstance().appID);
            }

            KPUserModel user = KPAppData.getInstance().userModel;
            KPRoleModel role = KPAppData.getInstance().roleModel;
            if(user != null) {
                if(!KPStrUtil.isEmpty(user.uid)) {
                    builder.appendQueryParameter("uid", user.uid);
                }
                if(!KPStrUtil.isEmpty(user.token)) {
                    builder.appendQueryParameter("token", user.token);
                }
            }
            if(role != null) {
                if(!KPStrUtil.isEmpty(role.getRoleId())) {
                    builder.appendQueryParameter("roleId", role.getRoleId());
                }
                if(!KPStrUtil.isEmpty(role.getServerId())) {
                    builder.appendQueryParameter("serverId", role.getServerId());
                }
            }

            if(!KPStrUtil.isEmpty(KPAppData.getInstance().deviceID)) {
                builder.appendQueryParameter("deviceId", KPAppData.getInstance().deviceID);
            }
            builder.appendQueryParameter("isSdk", "1");
            if(!KPStrUtil.isEmpty(mWebModel.label)) {
                builder.appendQueryParameter("path", mWebModel.label);
            }
            return builder.build().toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Keeps the callback for onActivityResult and opens a system chooser limited to openable
     * images under the array request code.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> filePathCallback)
    {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, KPConstant.KP_RESULT_CODE_FILE_CHOOSER__FOR_ANDROID_5);
    }


    /**
     * Single-Uri variant: keeps uploadMsg and starts a chooser under KP_RESULT_CODE_FILE_CHOOSER,
     * which the single-value branch of onActivityResult answers.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), KPConstant.KP_RESULT_CODE_FILE_CHOOSER);
    }

    /**
     * Reduces the configuration to ORIENTATION_PORTRAIT or 0; callers compare only against
     * portrait.
     */
    private int orientation() {
        Configuration configuration = getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return 0;
    }

    /**
     * Asks the page to run window.clearUserCache, ignoring its result; this is skipped if the
     * WebView was never found.
     */
    public void clearCache() {
        if(mWebView != null) {
            mWebView.evaluateJavascript("window.clearUserCache();", null);
        }
    }

    /**
     * Status 1 (logout) sets RESULT_OK with a status extra. Status 0 finishes without setting a
     * result, so the caller sees the default RESULT_CANCELED.
     */
    public void closeAction(int status) {
        clearCache();
        if(status == 1) {
            Intent intent = new Intent();
            intent.putExtra("status", status);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus gain because the system clears these non-sticky flags after user
        // interaction.
        if (hasFocus)
        {
            View     decorView        = getWindow().getDecorView();
            int      uiOptions        = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onBackPressed() {
        // No super call, so only the close button or a JS close or logout command ends the page.
        KPLog.i("KPSDK 的activity 处理,默认先禁用这个功能");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        KPLog.i("移除了KPFeedbackActivity");
        // Pending file-chooser callbacks receive null, so the WebView is not left waiting when the
        // activity goes away during a pick.
        if(mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if(mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
        }
    }

    public void setOrientation(int requestedOrientation)
    {
        setRequestedOrientation(requestedOrientation);
    }
}
