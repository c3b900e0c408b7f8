/*
 * Abstract clickable span that draws its text in a fixed blue with no shadow and no underline;
 * subclasses supply onClick.
 */
package com.kp.sdk.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ClickableLinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#1D67FA"));
        ds.clearShadowLayer();
        ds.setUnderlineText(false);
    }
}
