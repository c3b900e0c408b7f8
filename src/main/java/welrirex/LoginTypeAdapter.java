/*
 * Feeds a GridView with one cell per KPELoginType, each showing that type's icon and its getType
 * text. getView inflates the cell layout only when no recycled view is supplied. It keeps the
 * looked-up child views in a ViewHolder set as the cell's tag, so later binds skip the id lookups.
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
import com.kp.sdk.utils.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义图文并列GridView的Adapter
 */
public final class LoginTypeAdapter extends BaseAdapter {
    /**
     * Caches one cell's icon and label; it is stored as the cell's tag and read back when the cell
     * is recycled.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    public LoginTypeAdapter(Activity context, ArrayList<KPELoginType> loginTypes) {
        this.context = context;
        this.loginTypes = loginTypes;
    }

    public final Context context;
    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list show up in
     * getCount and getView.
     */
    public final List<KPELoginType> loginTypes;

    @Override
    public final int getCount() {
        return loginTypes.size();
    }

    @Override
    public final Object getItem(int position) {
        return loginTypes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0, so click handlers must identify the chosen type by position.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int layoutId = ResourceIdUtil.getLayoutId(context, "kp_login_2_grid_item_text_hw");
            // Inflating with a null parent means layout params on the cell layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder();
            int iconId = ResourceIdUtil.getViewId(context, "kp_id_login_type_img");
            int labelId = ResourceIdUtil.getViewId(context, "kp_id_login_type_text");
            holder.icon = convertView.findViewById(iconId);
            holder.label = convertView.findViewById(labelId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KPELoginType type = loginTypes.get(position);
        // The icon is set as the background, not the image source, so the drawable stretches to
        // the view's bounds.
        holder.icon.setBackgroundResource(KPELoginType.getDrawableWithLoginTypeHW(type, context));
        holder.label.setText(type.getType());
        return convertView;
    }
}
