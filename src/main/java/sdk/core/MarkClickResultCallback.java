/*
 * Handles the server's answer to one push message click report, keyed by key, by updating the
 * owning PushMessageMgr's in-flight and pending click id sets and saving the pending ones after a
 * success.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;

public final class MarkClickResultCallback extends KPHttpResultCallback {
    public final PushMessageMgr owner;
    public final String key;

    public MarkClickResultCallback(PushMessageMgr owner, String key) {
        super();
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void result(com.kp.sdk.http.model.HttpBaseModel model) {
        super.result(model);
        // The in-flight mark is cleared on any result; the pending click id is removed and saved
        // only after a successful response.
        owner.reportedClickIds.remove(key);
        if (model != null && model.success) {
            owner.pendingClickIds.remove(key);
            owner.savePendingIds();
        }
    }
}
