/*
 * Sorts runtime permissions by grant and rationale state using the AndroidX compat checks:
 * filterPermissions splits the ungranted ones by whether the system shows a rationale, and
 * getBlockedPermissions collects those only the settings screen can grant. Both read the state at
 * call time; the only thing kept is showRationale, which this code sets to true and never resets.
 */
package tortetro.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK => 权限 检查
 */
public final class PermissionChecker {

    // 拒绝后是否弹出提示
    public static boolean enabled = true;
    // 上次过滤是否有需要说明的权限
    public static boolean showRationale;

    /**
     * Permissions not granted: with rationale false those the system shows no rationale for, with
     * rationale true those it does (which also sets showRationale).
     */
    public static List<String> filterPermissions(Activity activity, boolean rationale, String[] permissions) {
        if (activity == null || permissions == null) {
            // A null activity or array gives null, not an empty list, so callers must check before
            // using the result.
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // E.g. an ungranted permission whose rationale the system shows is added when
            // rationale is true and skipped when it is false; granted ones never reach this check.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) == rationale) {
                list.add(permission);
            }
        }
        if (rationale && list.size() > 0) {
            showRationale = true;
        }
        return list;
    }

    /**
     * Permissions denied with "don't ask again": not granted and, when checkRationale is set, with
     * no rationale to show, so only the settings screen can grant them.
     */
    public static ArrayList<String> getBlockedPermissions(Activity activity, boolean checkRationale, String[] permissions) {
        // Unlike filterPermissions there is no null guard, so a null activity or array throws.
        ArrayList<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && (!checkRationale || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))) {
                list.add(permission);
            }
        }
        return list;
    }
}
