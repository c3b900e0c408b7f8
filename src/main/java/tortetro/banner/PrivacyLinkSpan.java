/*
 * Click span over a linked phrase from CommonDialog.showWithLinks. A tap opens its URL through
 * KPUIUtil.goWebView from the owner's current activity.
 */
package tortetro.banner;

import android.text.TextPaint;
import android.view.View;

import com.kp.sdk.utils.ClickableLinkSpan;
import com.kp.sdk.utils.KPUIUtil;

public final class PrivacyLinkSpan extends ClickableLinkSpan {
    public final String url;
    public final int color;
    public final CommonDialog owner;

    public PrivacyLinkSpan(CommonDialog owner,String url, int color) {
        this.owner=owner;
        this.url = url;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        KPUIUtil.goWebView(this.owner.activity, this.url);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The parent's draw state is applied first, so the color and no-underline settings after
        // it take effect.
        super.updateDrawState(ds);
        ds.setColor(this.color);
        ds.setUnderlineText(false);
    }
}
