/*
 * A dialog listener that, on ok, runs the base handling and then opens the system app-details
 * settings screen for the activity's own package, where permanently denied permissions can still
 * be granted.
 */
package tortetro.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.kp.sdk.callback.KPDialogListener;

import java.util.ArrayList;

/**
 * SDK => 权限 被永久拒绝: ok opens the app's settings screen, where they can still be granted.
 */
public final class PermissionSettingsListener extends KPDialogListener {
    public final Activity activity;
    public final ArrayList<String> permissions;

    public PermissionSettingsListener(Activity activity, ArrayList<String> permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void ok() {
        super.ok();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with the app's own package name tells Settings which app's details
        // page to open.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
