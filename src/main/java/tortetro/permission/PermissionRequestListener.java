/*
 * Dialog listener whose ok confirmation runs the base behavior and then asks the system for the
 * stored permissions with request code 100 on the given activity.
 */
package tortetro.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.kp.sdk.callback.KPDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK => 权限请求监听
 */

public final class PermissionRequestListener extends KPDialogListener {
    public final Activity activity;
    public final List permissions;

    public PermissionRequestListener(Activity activity, ArrayList permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * 确定
     */
    @Override
    public final void ok() {
        super.ok();
        // Each list element must be a String, or toArray throws ArrayStoreException.
        ActivityCompat.requestPermissions(activity, (String[]) permissions.toArray(new String[permissions.size()]), 100);
    }
}
