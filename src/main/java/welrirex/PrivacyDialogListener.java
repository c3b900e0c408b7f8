/*
 * Handles both answers of the privacy prompt raised before a login. Either way the login view is
 * shown again. A refusal is tracked as an event, while consent marks privacy as agreed, shows the
 * check image and continues the login with the type captured at construction.
 */
package welrirex;

import android.view.View;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.constant.KPELoginType;

public final class PrivacyDialogListener extends KPDialogListener {
    public final ThirdPartyLoginView dialog;
    public final KPELoginType loginType;

    @Override
    public final void cancel() {
        super.cancel();
        dialog.show();
        ThirdPartyLoginView.trackEvent("privacy deny", "privacy");
    }

    @Override
    public final void ok() {
        super.ok();
        dialog.agreedToPrivacy = true;
        dialog.privacyCheckImage.setVisibility(View.VISIBLE);
        dialog.show();
        dialog.loginByType(loginType);
    }

    public PrivacyDialogListener(ThirdPartyLoginView dialog, KPELoginType loginType) {
        super();
        this.dialog = dialog;
        this.loginType = loginType;
    }
}
