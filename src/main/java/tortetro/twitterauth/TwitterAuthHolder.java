/*
 * Holds the callback that TwitterAuthResultCallback and TwitterAuthWebViewCallback report the
 * Twitter sign-in outcome to.
 */
package tortetro.twitterauth;

import com.kp.sdk.callback.KPCommonCallback;

public final class TwitterAuthHolder {
    public static TwitterAuthHolder instance;

    public KPCommonCallback callback;

    public TwitterAuthHolder() {
    }
}
