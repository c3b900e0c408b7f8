/*
 * Supplies rows for a list of saved login accounts. Each row shows the account's login-type icon,
 * its nickname or else its account name, and a delete icon that appears only while editMode is
 * set. Rows are recycled through a ViewHolder kept in each row's tag. Tapping a delete icon
 * removes that user from the list this adapter was given, redraws the list, and removes the stored
 * model through UserModelStore.
 */
package welrirex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.ResourceIdUtil;

import java.util.List;

import sdk.core.UserModelStore;

/**
 * 供给历史数据展示的自定义适配器
*/
public final class LoginHistoryAdapter extends BaseAdapter {

    /**
     * This is the caller's own list, not a copy, so deletions below change it in place and its
     * owner sees them too.
     */
    public final List<KPUserModel> userList;
    public final Context context;
    /**
     * Read on every bind, so whoever changes it must call notifyDataSetChanged for the visible
     * rows to update.
     */
    public boolean editMode;

    public LoginHistoryAdapter(Activity activity, List<KPUserModel> userList) {
        this.context = activity;
        this.userList = userList;
        editMode = false;
    }

    @Override
    public final int getCount() {
        return userList.size();
    }

    @Override
    public final Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the three child views so that lookups by id happen once per inflated row rather than
     * on every bind.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView accountText;
        public ImageView deleteIcon;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int resId = ResourceIdUtil.getLayoutId(context, "kp_login_history_list_item");
            convertView = LayoutInflater.from(context).inflate(resId, null);
            holder = new ViewHolder();
            int iconId = ResourceIdUtil.getViewId(context, "kp_id_login_history_item_img");
            holder.icon = convertView.findViewById(iconId);
            int accountId = ResourceIdUtil.getViewId(context, "kp_id_login_history_item_account");
            holder.accountText = convertView.findViewById(accountId);
            int deleteIconId = ResourceIdUtil.getViewId(context, "kp_id_login_history_item_delete_img");
            holder.deleteIcon = convertView.findViewById(deleteIconId);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder that was stored in its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final KPUserModel user = userList.get(position);
        holder.icon.setImageResource(KPELoginType.getDrawableWithLoginType(user.loginType, context));
        String account;
        // A null or empty nickname falls back to the account, e.g. nickName "" with account "abc"
        // shows "abc".
        if (user.nickName != null && user.nickName.length() > 0)
            account = user.nickName;
        else
            account = user.account;
        holder.accountText.setText(account);
        // Set on every bind, since a recycled row may still carry the visibility from its previous
        // position.
        holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing before notifyDataSetChanged lets the list redraw with the new count;
                // the persisted copy is removed afterwards.
                userList.remove(position);
                notifyDataSetChanged();
                UserModelStore.removeUserModel(context, user);
            }
        });
        return convertView;
    }
}
