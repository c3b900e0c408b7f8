/*
 * Clickable span for one agreement name in the privacy text. It draws the name in the given colour
 * with no underline and opens the agreement's url in a web view through the owning PrivacyDialog's
 * host activity.
 */
package tortetro.privacy;

import android.text.TextPaint;
import android.view.View;

import com.kp.sdk.model.KPAgreementModel;
import com.kp.sdk.utils.ClickableLinkSpan;
import com.kp.sdk.utils.KPUIUtil;

/**
 * 协议点击事件处理类
 */
public final class AgreementClickSpan extends ClickableLinkSpan {
    public final PrivacyDialog dialog;
    public final KPAgreementModel agreement;
    public final int color;

    public AgreementClickSpan(PrivacyDialog dialog, KPAgreementModel agreement, int color) {
        this.dialog = dialog;
        this.agreement = agreement;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first, so the colour and underline set here override whatever it applied.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        //点击后跳转到webview
        KPUIUtil.goWebView(dialog.hostActivity, agreement.url);
    }
}
