// Stand-in for Google sign-in: the sign-in intent carries an account only when a test or the property stub.google.account supplied one.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * No account picker exists here. The host (a test or a run) starts nothing: it hands RESULT_OK
 * with the sign-in intent back to the activity's onActivityResult. The account is the one set by
 * setAccountForTest, else the system property stub.google.account = "id:idToken", else none.
 * An account read from a sign-in result stays signed in until signOut.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ID = "googleSignInAccountId";
    private static final String EXTRA_ID_TOKEN = "googleSignInIdToken";
    private static final String ACCOUNT_PROPERTY = "stub.google.account";

    private static String testId;
    private static String testIdToken;
    private static String signedInId;

    private Auth() {
    }

    /** Test only: the account the next sign-in intents carry; a null id removes it and signs out. */
    public static synchronized void setAccountForTest(String id, String idToken) {
        testId = id;
        testIdToken = idToken;
        if (id == null) {
            signedInId = null;
        }
    }

    /** Test only: the id of the account signed in, or null. */
    public static synchronized String signedInForTest() {
        return signedInId;
    }

    private static final class SignInApi implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SIGN_IN);
            String id;
            String idToken;
            synchronized (Auth.class) {
                id = testId;
                idToken = testIdToken;
            }
            if (id == null) {
                String property = System.getProperty(ACCOUNT_PROPERTY, "");
                int colon = property.indexOf(':');
                if (colon > 0) {
                    id = property.substring(0, colon);
                    idToken = property.substring(colon + 1);
                }
            }
            if (id != null) {
                intent.putExtra(EXTRA_ID, id);
                intent.putExtra(EXTRA_ID_TOKEN, idToken);
            }
            return intent;
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(EXTRA_ID) == null) {
                return new GoogleSignInResult(null);
            }
            synchronized (Auth.class) {
                signedInId = data.getStringExtra(EXTRA_ID);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN)));
        }

        @Override
        public void signOut(GoogleApiClient client) {
            synchronized (Auth.class) {
                signedInId = null;
            }
        }
    }
}
