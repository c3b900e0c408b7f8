/*
 * Handles a tap on a login history row. It takes the user at the same index in KPAppData's
 * userHistoryList and stores it as the dialog's lastUser. It then shows that user's login-type
 * icon and name, and calls toggleExpanded on the dialog.
 */
package welrirex;

import android.view.View;
import android.widget.AdapterView;

import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.log.KPLog;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final LoginHistoryDialog historyDialog;

    public HistoryItemClickListener(LoginHistoryDialog historyDialog) {
        this.historyDialog = historyDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KPLog.i("选中了第几个 = " + position);
        // The row position is used directly as the list index, so the rows must be in the same
        // order as userHistoryList.
        KPUserModel u = KPAppData.getInstance().userHistoryList.get(position);
        historyDialog.lastUser = u;
        historyDialog.typeIcon.setImageResource(KPELoginType.getDrawableWithLoginType(u.loginType, historyDialog.hostActivity));
        String name = u.nickName;
        // An empty or missing nickname falls back to the account name.
        if (name == null || name.length() <= 0) {
            name = u.account;
        }
        historyDialog.accountText.setText(name);
        historyDialog.toggleExpanded();
    }
}
