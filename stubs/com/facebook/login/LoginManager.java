// Stand-in for Facebook login: a login ends in onCancel unless a test or the property stub.facebook.token supplied a token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The result is posted on the main looper to the callbacks registered at that time. The token is
 * the one set by setTokenForTest, else the system property stub.facebook.token = "userId:token",
 * else none (cancel).
 */
public final class LoginManager {
    private static final String TOKEN_PROPERTY = "stub.facebook.token";
    private static final LoginManager INSTANCE = new LoginManager();

    private static String testUserId;
    private static String testToken;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test only: the token the next logins end with; a null user id makes them cancel. */
    public static synchronized void setTokenForTest(String userId, String token) {
        testUserId = userId;
        testToken = token;
    }

    /** Test only: forgets the registered callbacks, the test token and the current access token. */
    public static void resetForTest() {
        setTokenForTest(null, null);
        synchronized (INSTANCE) {
            INSTANCE.callbacks.clear();
        }
        AccessToken.setCurrentAccessToken(null);
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId;
        String token;
        synchronized (LoginManager.class) {
            userId = testUserId;
            token = testToken;
        }
        if (userId == null) {
            String property = System.getProperty(TOKEN_PROPERTY, "");
            int colon = property.indexOf(':');
            if (colon > 0) {
                userId = property.substring(0, colon);
                token = property.substring(colon + 1);
            }
        }
        AccessToken accessToken = userId == null ? null : new AccessToken(token, userId);
        // The activity and permissions are ignored and the result goes straight to the main
        // looper, whereas the SDK opens a login activity and delivers through
        // CallbackManager.onActivityResult.
        new Handler(Looper.getMainLooper()).post(() -> finishLogin(accessToken));
    }

    public void logOut() {
        // Clears only the access token; the SDK's logOut also clears the current profile and
        // authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    private void finishLogin(AccessToken accessToken) {
        List<FacebookCallback<LoginResult>> registered;
        synchronized (this) {
            registered = new ArrayList<>(callbacks.values());
        }
        if (accessToken != null) {
            AccessToken.setCurrentAccessToken(accessToken);
        }
        for (FacebookCallback<LoginResult> callback : registered) {
            if (accessToken == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(accessToken));
            }
        }
    }
}
