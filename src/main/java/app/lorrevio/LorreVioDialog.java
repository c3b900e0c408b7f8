/*
 * Shows an age-selection dialog with a title, an info text, a list of three localized age ranges
 * and a close icon. setData builds the age label list, and setActivity hands that list to a new
 * AgeRangeListAdapter, so setData must run first or the adapter receives null. Item taps go to
 * AgeItemClickListener. Tapping close pops the top view and passes false to CallbackRegistry's
 * paymentAbleResult.
 */
package app.lorrevio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;

import tortetro.banner.BaseDialog;
import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class LorreVioDialog extends BaseDialog {

    public Activity hostActivity;
    public AgeRangeListAdapter adapter;
    public ArrayList<String> ages;

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
        this.hostActivity = activity;

        int kp_anti_jp = activity.getResources().getIdentifier("kp_anti_jp", "layout", activity.getPackageName());
        this.view = LayoutInflater.from(hostActivity).inflate(kp_anti_jp, null, true);
        LinearLayout.LayoutParams paramsFF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The layout is laid over the activity's current content at full size.
        hostActivity.addContentView(this.view, paramsFF);

        int kp_id_anti_jp_title = ResourceIdUtil.getViewId(hostActivity, "kp_id_anti_jp_title");
        int kp_id_anti_jp_info_tx = ResourceIdUtil.getViewId(hostActivity, "kp_id_anti_jp_info_tx");
        int kp_id_close_img = ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img");
        int kp_id_age_list = ResourceIdUtil.getViewId(hostActivity, "kp_id_anti_jp_age_list");

        TextView kp_id_anti_jp_title_view = view.findViewById(kp_id_anti_jp_title);
        TextView kp_id_anti_jp_info_tx_view = view.findViewById(kp_id_anti_jp_info_tx);
        kp_id_anti_jp_title_view.setText(KPLangUtil.getLang("kp_jp_anti_title"));
        kp_id_anti_jp_info_tx_view.setText(KPLangUtil.getLang("kp_jp_anti_content"));

        view.findViewById(kp_id_close_img).setOnClickListener(this);

        ListView ages_list_view = view.findViewById(kp_id_age_list);
        ages_list_view.setOnItemClickListener(new AgeItemClickListener(this));
        adapter = new AgeRangeListAdapter(hostActivity, ages);
        ages_list_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void setData(Object data) {
        // A new list is made on every call; its order (the 0, 16 and 18 entries) fixes the row
        // positions the adapter shows.
        ages = new ArrayList<>();
        ages.add(KPLangUtil.getLang("kp_jp_anti_age_0"));
        ages.add(KPLangUtil.getLang("kp_jp_anti_age_16"));
        ages.add(KPLangUtil.getLang("kp_jp_anti_age_18"));
    }

    @Override
    public final void onDestroy() {
        KPLog.i("被销毁了");
        KPLog.i("KPLorreVio 销毁了");
    }

    @Override
    public final void onViewClick(View view) {
        // Only the close icon is wired to this handler in setActivity; its id is looked up by name
        // on each click.
        if (view.getId() == ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img")) {
            ViewStackManager.getInstance().popTopView();
            // The result is reported only after the top view has been popped.
            CallbackRegistry.getInstance().paymentAbleResult(false);
        }
    }
}
