/*
 * Watches the Twitter sign-in web view and reports its outcome to the holder's callback. Closing
 * the view reports a failure with a close message. Each URL passed in is checked for a denied
 * parameter, which reports a cancel, and for an OAuth token and verifier, which report success
 * with both values. The web view is then closed and told whether a token pair was found.
 */
package tortetro.twitterauth;

import android.net.Uri;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;

import sdk.core.LogReporter;

public final class TwitterAuthWebViewCallback extends KPCommonCallback {
    public final TwitterAuthHolder holder;

    public TwitterAuthWebViewCallback(TwitterAuthHolder holder) {
        this.holder = holder;
    }

    @Override
    public void close() {
        super.close();
        String msg = KPLangUtil.getLang("kp_auth_close");
        KPCommonCallback callback = this.holder.callback;
        if (callback != null) {
            callback.message(false, null, msg);
        }
        if (LogReporter.instance == null) {
            LogReporter.instance = new LogReporter();
        }
        LogReporter.reportError("user close login", KPELoginType.TWITTER.getType());
    }

    @Override
    public void message(String url) {
        super.message(url);
        KPLog.i("url = " + url);
        // This stays false unless both OAuth values are present, even when denied was seen.
        boolean handled = false;
        Uri uri = Uri.parse(url);
        String error = uri.getQueryParameter("denied");
        String oauthToken = uri.getQueryParameter("oauth_token");
        String oauthVerifier = uri.getQueryParameter("oauth_verifier");
        // A URL with neither denied nor both OAuth values reports nothing, but the web view is
        // still closed below.
        if (error != null) {
            String msg = KPLangUtil.getLang("kp_auth_cancel");
            KPCommonCallback callback = this.holder.callback;
            if (callback != null) {
                callback.message(false, null, msg);
            }
            if (LogReporter.instance == null) {
                LogReporter.instance = new LogReporter();
            }
            LogReporter.reportError("user cancel login", KPELoginType.TWITTER.getType());
        }
        if (oauthToken != null && oauthVerifier != null) {
            // Success passes both values in a map, so ?oauth_token=a&oauth_verifier=b gives
            // {oauthToken=a, oauthVerifier=b}.
            HashMap<String, Object> map = new HashMap<>();
            map.put("oauthToken", oauthToken);
            map.put("oauthVerifier", oauthVerifier);
            String msg = KPLangUtil.getLang("kp_auth_success");
            KPCommonCallback callback = this.holder.callback;
            if (callback != null) {
                callback.message(true, map, msg);
            }
            handled = true;
        }
        KPUIUtil.closeWebView(handled);
    }
}
