package welrirex;

import android.view.View;
import android.widget.AdapterView;

import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.log.KPLog;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final LoginHistoryDialog filterDialog;

    public HistoryItemClickListener(LoginHistoryDialog filterDialog) {
        this.filterDialog = filterDialog;
    }

    /**
     * The position indexes userHistoryList directly, so the list must be shown in that same order.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KPLog.i("选中了第几个 = " + position);
        LoginHistoryDialog filterDialog = this.filterDialog;
        KPUserModel u = KPAppData.getInstance().userHistoryList.get(position);
        filterDialog.lastUser = u;
        filterDialog.typeIcon.setImageResource(KPELoginType.getDrawableWithLoginType(u.loginType, filterDialog.activity));
        String name = u.nickName;
        // Falls back to the account when the nickname is null or empty.
        if (name == null || name.length() <= 0) {
            name = u.account;
        }
        filterDialog.accountText.setText(name);
        // Collapses the history list once a user is picked.
        filterDialog.toggleExpanded();
    }
}
