// Stand-in for Firebase messaging: hands out a push token generated once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Never fails or refreshes, unlike Firebase; one random token serves the whole process.
     */
    public Task<String> getToken() {
        Task<String> task = new Task<>();
        task.setResult(TOKEN);
        return task;
    }
}
