/*
 * Handles a tap on a row of the age list: it refreshes the list and hides the owning dialog. It
 * then opens a confirmation dialog whose text ends with the tapped label, and hands the tapped
 * position to AgeRangeOkListener.
 */
package app.lorrevio;

import android.view.View;
import android.widget.AdapterView;

import com.kp.sdk.utils.KPLangUtil;

import tortetro.banner.CommonDialog;

public final class AgeItemClickListener implements AdapterView.OnItemClickListener {
    public final LorreVioDialog owner;

    public AgeItemClickListener(LorreVioDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.adapter.notifyDataSetChanged();
        owner.hide();
        // The label is read from owner.ages at the tapped position. AgeRangeOkListener later maps
        // that same position to a numeric age range.
        String title = owner.ages.get(position);
        CommonDialog.getInstance().show(owner.hostActivity, KPLangUtil.getLang("kp_jp_anti_title"), KPLangUtil.getLang("kp_jp_anti_age_verify") + "\n\n" + title, KPLangUtil.getLang("kp_ok_title"), KPLangUtil.getLang("kp_cancel_title"), new AgeRangeOkListener(owner, position));
    }
}
