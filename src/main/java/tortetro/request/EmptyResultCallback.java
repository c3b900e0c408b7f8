/*
 * A SessionUtils.Callback with empty handlers: the response text and any request error are both
 * ignored.
 */
package tortetro.request;

import app.util.SessionUtils;

public final class EmptyResultCallback implements SessionUtils.Callback {
    @Override
    public final void onResponse(String response) {
    }

    @Override
    public final void onError() {
    }
}
