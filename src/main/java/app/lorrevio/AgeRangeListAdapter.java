/*
 * Supplies rows for a list of age labels. Each row is inflated from a layout looked up by name at
 * run time, and its one title view is filled with the string at that position. Inflated rows are
 * reused through a ViewHolder stored in the row's tag, so the view is looked up only once per row.
 */
package app.lorrevio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp.sdk.utils.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

public final class AgeRangeListAdapter extends BaseAdapter {
    public final List<String> items;
    public final Context context;

    public AgeRangeListAdapter(Activity activity, ArrayList<String> items) {
        this.context = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers must rely on the
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // With a null parent, the layout parameters on the row layout's root are ignored and
            // the list applies its own.
            convertView = LayoutInflater.from(context).inflate(ResourceIdUtil.getLayoutId(context, "kp_anti_jp_list_item"), null);
            vh = new ViewHolder();

            vh.titleView = convertView.findViewById(ResourceIdUtil.getViewId(context, "kp_id_anti_jp_item_title"));

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String title = items.get(position);
        vh.titleView.setText(title);

        return convertView;
    }

    public final class ViewHolder {
        public TextView titleView;
    }
}
