/*
 * Runs after the permission notice closes. It gathers the permission strings from the dialog's
 * models and uses PermissionChecker to split them, for the current activity, into a list not yet
 * granted and a rationale list. It then either requests them with code 100 or first shows a
 * confirm dialog.
 */
package tortetro.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.kp.sdk.callback.KPDelayCallback;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.List;

import tortetro.banner.ConfirmDialog;

public final class PermissionRequestCallback implements KPDelayCallback {
    public final PermissionDialog dialog;

    public PermissionRequestCallback(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void result() {
        KPLog.i("TAG", Thread.currentThread() + "");
        List<String> permissions = new ArrayList<>();
        for (int i = 0; i < dialog.permissions.size(); i++) {
            permissions.add(dialog.permissions.get(i).getPermission());
        }
        //检查无权限列表
        Activity activity = KPUIUtil.getActivity();
        final String[] array = permissions.toArray(new String[permissions.size()]);
        // Cleared before filtering; the rationale branch below reads it only after both
        // filterPermissions calls.
        PermissionChecker.showRationale = false;
        List<String> noPermissions = PermissionChecker.filterPermissions(activity, false, array);
        List<String> hasRationalePermissions = PermissionChecker.filterPermissions(activity, true, array);
        // If either filter returns null, the request is dropped without any prompt.
        if (noPermissions == null || hasRationalePermissions == null) {
            return;
        }

        // Not-granted permissions take priority, and the rationale list is used only when that
        // list is empty. Both request paths use request code 100.
        if (noPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, noPermissions.toArray(new String[noPermissions.size()]),
                    100);
        } else if (hasRationalePermissions.size() > 0) {
            if (PermissionChecker.showRationale) {
                int id = activity.getResources().getIdentifier("kp_permission_msg", "string", activity.getPackageName());
                String msg = activity.getString(id);
                // The listener receives its own copy of the rationale list.
                ConfirmDialog.getInstance().show(activity, msg, new PermissionRequestListener(activity, new ArrayList<>(hasRationalePermissions)));
            } else {
                ActivityCompat.requestPermissions(activity, hasRationalePermissions.toArray(new String[hasRationalePermissions.size()]),
                        100);
            }
        }
    }
}
