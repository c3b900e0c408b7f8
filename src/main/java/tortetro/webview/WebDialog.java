/*
 * Shows a web page in a full-window overlay on top of a host activity and reports back through one
 * callback. The open method first tags the URL with language and app id. It then inflates the
 * layout, wires the progress bar, error label, close button and notch margins, and loads the page.
 * A navigation to a callback prefix hands that URL to the callback as a message, and the close
 * button removes the overlay and reports close. The loading flag is set by open and cleared only
 * by the close click, which keeps one overlay at a time.
 */
package tortetro.webview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.NotchDetector;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import tortetro.banner.BaseDialog;

public final class WebDialog extends BaseDialog {
    public static WebDialog instance;
    public Activity hostActivity;
    /**
     * True from a successful open until the close button is clicked, and no other path in this
     * class resets it. A page that ends through a callback URL therefore still blocks new opens
     * until it is closed.
     */
    public boolean loading;
    /**
     * Nulled after its first close or message call, so each open's caller gets at most one of the
     * two.
     */
    public KPCommonCallback callback = null;

    @Override
    public final void onViewClick(View v) {
        // The close id is looked up by name on each click against hostActivity, which open must
        // already have set.
        int id = v.getId();
        int close_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_webview_close_img");
        if (id == close_id) {
            KPLog.i("关闭 WebView");
            loading = false;
            // Detaching from the parent is what removes the overlay; view stays assigned and is
            // replaced on the next open.
            if (this.view != null) {
                ViewGroup currentParent = (ViewGroup)this.view.getParent();
                if (currentParent != null) {
                    currentParent.removeView(this.view);
                }
            }

            if (callback != null) {
                callback.close();
                callback = null;
            }
        }
    }

    public final void open(Activity activity, String url, KPCommonCallback callback) {
        try {
            // Both parameters are appended to whatever query is already there: a URL with no
            // query, language en and appId 42 ends in ?lang=en&appId=42. If building throws, the
            // stack trace is printed and the URL goes on unchanged.
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            if (KPLangUtil.getDefaultLang().getLanguage() != null) {
                builder.appendQueryParameter("lang", KPLangUtil.getDefaultLang().getLanguage());
            }

            if (KPAppData.getInstance().appID != null) {
                builder.appendQueryParameter("appId", KPAppData.getInstance().appID);
            }

            url = builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While a page is showing, further opens return here without building a new view, and
        // the page's own caller keeps its callback.
        if (this.loading) {
            return;
        }
        this.loading = true;
        this.callback = callback;
        KPLog.i("url = " + url);
        this.hostActivity = activity;
        // The layout is found by name at runtime, so it must exist in the host app's package.
        int resId = this.hostActivity.getResources().getIdentifier("kp_webview", "layout", this.hostActivity.getPackageName());
        this.view = LayoutInflater.from(this.hostActivity).inflate(resId, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.hostActivity.addContentView(this.view, params);

        int webview_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_webview");
        int webview_msg_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_webview_msg");
        int progress_bar_id = ResourceIdUtil.getViewId(hostActivity, "kp_progress_bar");
        WebView mWebview = (WebView) view.findViewById(webview_id);
        TextView msgLabel = view.findViewById(webview_msg_id);
        msgLabel.setText(KPLangUtil.getLang("kp_webview_err_msg"));
        ProgressBar progressBar = view.findViewById(progress_bar_id);
        mWebview.setWebChromeClient(new ProgressChromeClient(progressBar));
        mWebview.setWebViewClient(new WebViewClient() {
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                KPLog.i("webview callback = " + url);
                KPLog.i(url);
                // Only navigations starting with one of these three callback prefixes are caught;
                // everything else gets the default handling and loads in the WebView.
                if (!url.startsWith("kptwitter://callback") && !url.startsWith("twittersdk://callback") && !url.startsWith("kpsdk-twitter://callback")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    KPCommonCallback cb = WebDialog.this.callback;
                    if (cb != null) {
                        cb.message(url);
                        WebDialog.this.callback = null;
                    }

                    // Returning true stops the WebView from navigating to the callback URL itself.
                    return true;
                }
            }

            @Override
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error label stays shown until the next page starts or finishes loading, when
                // the two handlers below hide it.
                msgLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                msgLabel.setVisibility(View.GONE);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                msgLabel.setVisibility(View.GONE);
            }
        });
        int webview_close_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_webview_close_img");
        ImageView webviewCloseImg = (ImageView) view.findViewById(webview_close_id);
        webviewCloseImg.setOnClickListener(this);
        //处理刘海
        boolean hasNotch = NotchDetector.hasNotch(hostActivity);
        // With a notch, the close button is pushed in from the corner. It gets 30 dp top and 10 dp
        // right in portrait, and 20 dp top and 30 dp right in any other orientation, converted to
        // pixels for this screen.
        if (hasNotch) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webviewCloseImg.getLayoutParams();
            int ort = hostActivity.getResources().getConfiguration().orientation;
            if (ort == Configuration.ORIENTATION_PORTRAIT) {
                lp.topMargin = KPUIUtil.dp2px(hostActivity, 30);
                lp.rightMargin = KPUIUtil.dp2px(hostActivity, 10);
            } else {
                lp.topMargin = KPUIUtil.dp2px(hostActivity, 20);
                lp.rightMargin = KPUIUtil.dp2px(hostActivity, 30);
            }
            webviewCloseImg.setLayoutParams(lp);
        }
        WebSettings settings = mWebview.getSettings();
        //允许https加载http
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //设置支持Js
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.loadUrl(url);
    }
}
