/*
 * Delay callback that, when result fires, detaches the view it was built with from its parent. A
 * null view or one already detached is left alone.
 */
package tortetro.banner;

import android.view.View;
import android.view.ViewGroup;

import com.kp.sdk.callback.KPDelayCallback;

public final class ViewRemoveCallback implements KPDelayCallback {
    public final View view;

    @Override
    public final void result() {
        ViewGroup parent;
        if (this.view != null && (parent = (ViewGroup) this.view.getParent()) != null) {
            parent.removeView(this.view);
        }

    }

    public ViewRemoveCallback( View view) {
        this.view = view;
    }
}
