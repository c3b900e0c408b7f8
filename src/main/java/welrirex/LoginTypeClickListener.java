/*
 * Turns a tap on a row of the login-type list into a login attempt that first passes through the
 * login view's privacy check.
 */
package welrirex;

import android.view.View;
import android.widget.AdapterView;

import com.kp.sdk.constant.KPELoginType;

import java.util.ArrayList;
import java.util.List;

public final class LoginTypeClickListener implements AdapterView.OnItemClickListener {
    public final ThirdPartyLoginView dialog;
    public final List<KPELoginType> loginTypes;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row position indexes loginTypes directly, so the list must hold one entry per row in
        // the same order; a position past its end throws IndexOutOfBoundsException.
        KPELoginType type = loginTypes.get(position);
        dialog.checkPrivacyThenLogin(type);
    }

    public LoginTypeClickListener(ThirdPartyLoginView dialog, ArrayList<KPELoginType> loginTypes) {
        this.dialog = dialog;
        this.loginTypes = loginTypes;
    }
}
