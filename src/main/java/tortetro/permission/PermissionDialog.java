/*
 * Shows a full-screen permission notice over the host activity and, once the user confirms, hands
 * off to a delayed permission request. setData stores the permission models and must run before
 * setActivity, which inflates the layout and fills the title, a highlighted description and a list
 * backed by PermissionListAdapter. Clicking OK records that the notice was shown, pops the top
 * view and schedules PermissionRequestCallback, which reads the same permissions field through its
 * dialog reference.
 */
package tortetro.permission;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kp.sdk.constant.KPConstant;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPPermissionModel;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.List;

import tortetro.banner.BaseDialog;
import sdk.core.ViewStackManager;

public final class PermissionDialog extends BaseDialog {
    /**
     * Set in setActivity and used afterwards for resource lookups and for saving the shown flag in
     * onViewClick.
     */
    public Activity hostActivity;

    /**
     * Models supplied through setData; they fill the list here, and PermissionRequestCallback
     * later reads them to collect the permission names to request.
     */
    public ArrayList<KPPermissionModel> permissions;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        KPLog.i("KPPrivacy show");
        hostActivity = activity;

        // Both layouts are resolved by name in the host app's package, and only the one matching
        // the orientation is inflated.
        int portId = activity.getResources().getIdentifier("kp_permission_port", "layout", activity.getPackageName());
        int landId = activity.getResources().getIdentifier("kp_permission", "layout", activity.getPackageName());
        // The orientation comes from the value stored in KPAppData, not from the activity's
        // current configuration.
        if (KPAppData.getInstance().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            view = LayoutInflater.from(hostActivity).inflate(portId, null, true);
        } else {
            //横屏
            view = LayoutInflater.from(hostActivity).inflate(landId, null, true);
        }
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        hostActivity.addContentView(view, params);

        int id_permission_title = ResourceIdUtil.getViewId(hostActivity, "kp_id_permission_title");
        int id_permission_desc = ResourceIdUtil.getViewId(hostActivity, "kp_id_permission_desc");
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int listview = ResourceIdUtil.getViewId(hostActivity, "kp_id_permission_list");
        int scrollview = ResourceIdUtil.getViewId(hostActivity, "kp_id_permission_scroll");

        TextView tv_permission_title = (TextView) view.findViewById(id_permission_title);
        TextView tv_permission_desc = (TextView) view.findViewById(id_permission_desc);
        // The dialog itself is the OK view's click listener; onViewClick resolves the same id
        // again to recognise it.
        view.findViewById(kp_id_ok).setOnClickListener(this);
        ListView lv_permission_items = (ListView) view.findViewById(listview);
        ScrollView sv = (ScrollView) view.findViewById(scrollview);

        int permissionId = ResourceIdUtil.getStringId(hostActivity, "kp_permission_desc");
        int tipId = ResourceIdUtil.getStringId(hostActivity, "kp_permission_tip");
        int titleId = ResourceIdUtil.getStringId(hostActivity, "kp_permission_list");

        String desc = hostActivity.getString(permissionId);
        String tip = hostActivity.getString(tipId);

        SpannableStringBuilder style = new SpannableStringBuilder(desc);
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#1D67FA"));
        // Colours the tip where it occurs inside the description. The span end adds one character
        // past the tip, so with tipIndex 10 and a 4-character tip the span covers indices 10 to
        // 14.
        int tipIndex = desc.indexOf(tip);
        style.setSpan(linkColorSpan, tipIndex, tipIndex + tip.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_permission_desc.setText(style);// 这里要使用style不要使用desc
        tv_permission_title.setText(hostActivity.getString(titleId));

        // permissions must already be non-null here, so setData has to be called before
        // setActivity.
        KPLog.i(permissions.toString());
        PermissionListAdapter adapter = new PermissionListAdapter(hostActivity, permissions);
        lv_permission_items.setAdapter(adapter);
    }

    @Override
    public void setData(Object data) {
        permissions = (ArrayList<KPPermissionModel>) data;
    }

    /**
     * Shows one row per permission model, with a title and a description, and reuses row views
     * through ViewHolder.
     */
    public final class PermissionListAdapter  extends BaseAdapter {
        // 填充数据的list
        public final List<KPPermissionModel> permissionModels;
        public final Context context;

        public PermissionListAdapter(Activity activity, ArrayList data) {
            this.context = activity;
            this.permissionModels = data;
        }

        @Override
        public int getCount() {
            return permissionModels.size();
        }

        @Override
        public Object getItem(int position) {
            return permissionModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered. Its two TextViews are
            // cached in a ViewHolder stored as the view's tag, so recycled rows skip the id
            // lookups and the findViewById calls.
            if (convertView == null) {
                int id_item_permission = ResourceIdUtil.getLayoutId(context, "kp_permission_list_item");
                convertView = LayoutInflater.from(context).inflate(id_item_permission, null);
                viewHolder = new ViewHolder();
                int item_title = ResourceIdUtil.getViewId(context, "kp_id_permission_item_title");
                int item_desc = ResourceIdUtil.getViewId(context, "kp_id_permission_item_desc");
                viewHolder.titleView = (TextView) convertView.findViewById(item_title);
                viewHolder.descView = (TextView) convertView.findViewById(item_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            KPPermissionModel model = permissionModels.get(position);

            String title = model.name;
            // When the model has no display name, the title falls back to the entry in
            // KPConstant's permission map keyed by the permission string. If that entry is
            // missing, the title is null.
            if (title == null || title.isEmpty()) {
                title = KPConstant.PERMISSION_MAP().get(model.permission);
            }

            viewHolder.titleView.setText(title);
            viewHolder.descView.setText(model.desc);
            return convertView;
        }
    }

    /**
     * Holds the two text views of one list row so getView can refill a recycled row directly.
     */
    public final class ViewHolder {
        public TextView titleView;
        public TextView descView;
    }

    @Override
    public void onViewClick(View view) {
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        // Only the OK view is handled; any other click does nothing.
        if (view.getId() == kp_id_ok) {
            //保存显示状态
            KPSharedPreferencesUtil.setBoolean(hostActivity,
                    "SharedPreferences_Permission_Init", true);
            // The flag is written before the view is popped, so it records that the notice was
            // shown even though no permission has been requested yet.
            ViewStackManager.getInstance().popTopView();

            // The permission request runs in PermissionRequestCallback after a 200 ms delay, after
            // the dialog has already been popped.
            KPUIUtil.delay(200, new PermissionRequestCallback(this));
        }
    }
}
