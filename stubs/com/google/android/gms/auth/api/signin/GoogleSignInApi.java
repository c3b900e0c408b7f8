// Stand-in for Google sign-in: builds the sign-in intent and reads the account back from its result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    /**
     * Void here; Play services returns PendingResult<Status>.
     */
    void signOut(GoogleApiClient client);
}
