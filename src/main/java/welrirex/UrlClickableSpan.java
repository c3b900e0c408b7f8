/*
 * Styles one link inside the login view's text and opens its page in a web view when tapped; each
 * span holds the shared URL array and the index of its own entry.
 */
package welrirex;

import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.kp.sdk.utils.ClickableLinkSpan;
import com.kp.sdk.utils.KeyboardUtil;
import com.kp.sdk.utils.KPUIUtil;

public final class UrlClickableSpan extends ClickableLinkSpan {
    public final ThirdPartyLoginView dialog;
    public final String[] urls;
    public final int index;
    public final int linkColor;

    @Override
    public final void onClick(View widget) {
        KeyboardUtil.hideKeyboard(dialog.hostActivity);
        // index must lie within urls, or the tap throws ArrayIndexOutOfBoundsException.
        KPUIUtil.goWebView(dialog.hostActivity, urls[this.index]);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // The colour is looked up by name; if kp_common_bg is absent the id is 0, and getColor
        // throws Resources.NotFoundException.
        int backgroundColorId = dialog.activity.getResources().getIdentifier("kp_common_bg", "color", dialog.activity.getPackageName());
        paint.bgColor = ContextCompat.getColor(this.dialog.hostActivity, backgroundColorId);
        // linkColor overrides whatever text colour the base class set.
        paint.setColor(this.linkColor);
        // 设置不显示下划线
        paint.setUnderlineText(false);
    }

    public UrlClickableSpan(ThirdPartyLoginView dialog, String[] urls, int index, int linkColor) {
        super();
        this.dialog = dialog;
        this.urls = urls;
        this.index = index;
        this.linkColor = linkColor;
    }
}
