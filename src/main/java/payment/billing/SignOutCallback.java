/*
 * Delayed callback that signs the user out of Google through the login manager's API client, doing
 * nothing if no client was built yet.
 */
package payment.billing;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kp.sdk.callback.KPDelayCallback;

public final class SignOutCallback implements KPDelayCallback {
    public final GoogleLoginManager manager;

    public SignOutCallback(GoogleLoginManager googleLoginManager) {
        this.manager = googleLoginManager;
    }

    @Override // com.kp.sdk.callback.KPDelayCallback
    public final void result() {
        GoogleApiClient googleApiClient = this.manager.apiClient;
        if (googleApiClient != null) {
            try {
                // Any exception from sign-out is printed and swallowed.
                Auth.GoogleSignInApi.signOut(googleApiClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
