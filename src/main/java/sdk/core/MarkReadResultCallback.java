/*
 * Handles the server's answer to a read report for one push message id, updating the owning
 * PushMessageMgr's id sets; a failed or null answer leaves the id pending, so it can be sent again
 * later.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

public final class MarkReadResultCallback extends KPHttpResultCallback {
    public final PushMessageMgr owner;
    public final String key;

    public MarkReadResultCallback(PushMessageMgr owner, String key) {
        super();
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void result(HttpBaseModel model) {
        super.result(model);
        // Always clear the in-flight mark so the id can be reported again; drop it from pending
        // and persist only on success.
        owner.reportedReadIds.remove(this.key);
        if(model != null && model.success) {
            owner.pendingReadIds.remove(this.key);
            owner.savePendingIds();
        }
    }
}
