/*
 * A SessionUtils.Callback whose two handlers do nothing, so any response or error is discarded.
 */
package tortetro.request;

import app.util.SessionUtils;

public final class EmptyLoginCallback implements SessionUtils.Callback {
    @Override
    public final void onResponse(String response) {
    }

    @Override
    public final void onError() {
    }
}
