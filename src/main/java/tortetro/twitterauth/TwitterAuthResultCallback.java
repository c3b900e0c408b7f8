/*
 * Handles the server answer that starts Twitter sign-in. It always hides the loading indicator
 * first. On success it opens a web view with the returned token and has TwitterAuthWebViewCallback
 * watch it. On failure it sends a failure message to the holder's callback, if one is set, and
 * files an error report.
 */
package tortetro.twitterauth;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;

import app.response.model.TokenModel;

import sdk.core.LogReporter;

public final class TwitterAuthResultCallback extends KPHttpResultCallback {
    public final TwitterAuthHolder holder;

    public TwitterAuthResultCallback(TwitterAuthHolder holder) {
        this.holder = holder;
    }

    @Override
    public void result(HttpBaseModel model) {
        super.result(model);
        KPLoading.getInstance().hide();
        if (model.success) {
            // A successful answer is cast to TokenModel, so it must arrive as that type.
            TokenModel res = (TokenModel) model;
            KPUIUtil.goWebView(KPUIUtil.getActivity(), res.token, new TwitterAuthWebViewCallback(holder));
            return;
        }
        String msg = KPLangUtil.getLang("kp_auth_fail");
        KPCommonCallback callback = holder.callback;
        if (callback != null) {
            callback.message(false, null, msg);
        }
        if (LogReporter.instance == null) {
            LogReporter.instance = new LogReporter();
        }
        LogReporter.reportError("twitter auth request kp fail", KPELoginType.TWITTER.getType());
    }
}
