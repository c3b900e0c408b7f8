/*
 * Receives Firebase Cloud Messaging tokens and messages for an Android app, shows each usable
 * message as a system notification, and sends the token through the HTTP manager's push
 * registration request once a user is logged in. The shared instance must first be given the
 * Application through registerApplication or init; init also creates the default channel, logs
 * Play services status and starts the token fetch. The fetch completes asynchronously into
 * onTokenComplete, which stores the token in shared preferences and calls uploadToken, which can
 * also be called again on its own and reads the token back from those preferences. handleMessage
 * turns a RemoteMessage into a notification that opens the launcher activity with the message data
 * as extras, and may apply a launcher badge count.
 */
package app.analytics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public final class PushManager {
    /**
     * Id of the channel used when a message names none; on Android O and later a notification
     * posted to a channel that does not exist is not shown, so this channel is created up front.
     */
    private static final String FCM_DEFAULT_CHANNEL_ID = "kp_push_default";
    private static final String FCM_DEFAULT_CHANNEL_NAME = "KP Push";
    private static final String FCM_DEFAULT_CHANNEL_DESC = "Nimbus overseas push notification channel";
    private static final String PUSH_TAG = "KPPush";

    /**
     * Data keys checked in this order for a badge count; the first key whose value parses to a
     * positive integer wins.
     */
    public static final String[] badgeKeys = {
            "badge",
            "badgeCount",
            "badge_count",
            "notificationBadge",
            "notification_badge",
    };

    /**
     * Process-wide counters: incrementAndGet hands out 1001, 1002, ... as PendingIntent request
     * codes and 2001, 2002, ... as notification ids, so each posted notification gets its own id
     * and its own pending intent instead of replacing an earlier one.
     */
    public static final AtomicInteger pendingRequestCounter = new AtomicInteger(1000);
    public static final AtomicInteger notificationCounter = new AtomicInteger(2000);

    public static PushManager instance;
    /**
     * Set by registerApplication or init; until then handleMessage returns at once,
     * onTokenComplete drops the token and uploadToken finds no stored token.
     */
    public Application application;
    /**
     * Key of the last upload that succeeded, built as token|uid|roleId|serverId; kept only in
     * memory, so a new process uploads once again.
     */
    public String uploadedTokenKey = "";

    public static PushManager getInstance() {
        if(instance == null)
            instance = new PushManager();
        return instance;
    }

    /**
     * Stores the Application and creates the default high-importance channel with badges shown,
     * without fetching a token; a null argument leaves everything unchanged.
     */
    public void registerApplication(final Application application){
        if (application != null) {
            this.application = application;
            // Notification channels exist only from Android O; creating a channel whose id already
            // exists does not make a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = 
                        (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    NotificationChannel channel = new NotificationChannel(
                            FCM_DEFAULT_CHANNEL_ID,
                            FCM_DEFAULT_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(FCM_DEFAULT_CHANNEL_DESC);
                    channel.setShowBadge(true);
                    manager.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * Same setup as registerApplication, then logs whether Google Play services report SUCCESS and
     * the google_app_id string resource, and starts the token fetch.
     */
    public void init(final Application application) {
        if (application != null) {
            this.application = application;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = 
                        (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    NotificationChannel channel = new NotificationChannel(
                            FCM_DEFAULT_CHANNEL_ID,
                            FCM_DEFAULT_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(FCM_DEFAULT_CHANNEL_DESC);
                    channel.setShowBadge(true);
                    manager.createNotificationChannel(channel);
                }
            }
        }
        
        boolean gmsAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                application.getApplicationContext()) == ConnectionResult.SUCCESS;
        String googleAppIdValue = "";
        try {
            Resources resources = application.getResources();
            // getIdentifier looks the resource up by name and returns 0 when the app defines no
            // such string, leaving the logged value empty.
            int stringResId = resources.getIdentifier("google_app_id", "string", application.getPackageName());
            if (stringResId != 0) {
                googleAppIdValue = application.getString(stringResId);
            }
        } catch (Exception e) {
            KPLog.w(PUSH_TAG, "Read google_app_id failed: " + e.getMessage());
        }
        KPLog.i(PUSH_TAG, "Init FCM push, package = " + application.getPackageName() 
                + ", hasGms = " + gmsAvailable + ", googleAppId = " + googleAppIdValue);
        fetchFcmToken();
    }

    public void fetchFcmToken() {
        Context context = application != null ? application.getApplicationContext() : null;
        if (context != null) {
            KPLog.i(PUSH_TAG, "Start get FCM token, package = " + context.getPackageName());
        }
        // getToken runs asynchronously; the result arrives in onTokenComplete, so nothing after
        // this line sees the token.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(this::onTokenComplete);
    }

    /**
     * On failure only logs the exception class and message; on success with a non-empty token and
     * a registered Application, stores the token first because uploadToken reads it back from
     * shared preferences rather than taking it as an argument.
     */
    private void onTokenComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Exception e = task.getException();
            String reason = "";
            if (e != null) {
                reason = e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            KPLog.w(PUSH_TAG, "FCM token get failed" + (TextUtils.isEmpty(reason) ? "" : ", reason = " + reason));
            return;
        }

        String token = task.getResult();
        // Only the token length is logged, not the token itself.
        KPLog.i(PUSH_TAG, "FCM token get success, length = " + (token == null ? 0 : token.length()));
        
        Context context = application != null ? application.getApplicationContext() : null;
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }

        KPSharedPreferencesUtil.setString(context, "SharedPreferences_Push_Fcm_Token", token);
        KPLog.i(PUSH_TAG, "FCM token updated");
        uploadToken();
    }

    /**
     * Logs the whole message as JSON, then builds the notification; data values take precedence
     * over the notification block, so a data title of "Sale" beats a notification title of "Hi".
     * Returns early when neither yields a title or body, when notifications are blocked, or when
     * the app has no launcher activity.
     */
    public void handleMessage(RemoteMessage message) {
        Context context = application != null ? application.getApplicationContext() : null;
        if (context == null || message == null) {
            return;
        }

        // Logging sits in its own try so a JSON error cannot stop the notification; putOpt skips
        // null values, so absent fields are simply left out.
        try {
            JSONObject payload = new JSONObject();
            payload.putOpt("from", message.getFrom());
            payload.putOpt("to", message.getTo());
            payload.putOpt("messageId", message.getMessageId());
            payload.putOpt("messageType", message.getMessageType());
            payload.putOpt("collapseKey", message.getCollapseKey());
            payload.putOpt("sentTime", message.getSentTime());
            payload.putOpt("ttl", message.getTtl());
            payload.putOpt("priority", message.getPriority());
            payload.putOpt("originalPriority", message.getOriginalPriority());
            Map<String, String> data = message.getData();
            if (data != null && !data.isEmpty()) {
                payload.putOpt("data", new JSONObject(data));
            }
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                JSONObject notificationJson = new JSONObject();
                notificationJson.putOpt("title", notification.getTitle());
                notificationJson.putOpt("body", notification.getBody());
                notificationJson.putOpt("channelId", notification.getChannelId());
                notificationJson.putOpt("clickAction", notification.getClickAction());
                notificationJson.putOpt("imageUrl", notification.getImageUrl() != null ? notification.getImageUrl().toString() : "");
                notificationJson.putOpt("sound", notification.getSound());
                notificationJson.putOpt("tag", notification.getTag());
                notificationJson.putOpt("color", notification.getColor());
                payload.putOpt("notification", notificationJson);
            }
            KPLog.json(PUSH_TAG, payload.toString());
        } catch (Exception e) {
            KPLog.w(PUSH_TAG, "FCM payload log failed: " + e.getMessage());
        }

        Map<String, String> data = message.getData();
        KPLog.i(PUSH_TAG, "FCM message data = " + data);

        String title = "";
        String body = "";
        String messageId = "";
        String channelId = FCM_DEFAULT_CHANNEL_ID;

        if (data != null) {
            title = getOrEmpty("title", data);
            body = getOrEmpty("body", data);

            // Tried in order and the first non-empty value is taken, e.g. with msg_id "7" and id
            // "9" the message id becomes "7".
            String[] messageIdKeys = {"message_id", "msg_id", "id", "pushTaskId", "messageId"};
            for (String key : messageIdKeys) {
                String id = getOrEmpty(key, data);
                if (!TextUtils.isEmpty(id)) {
                    messageId = id;
                    break;
                }
            }

            // A channel id from the data replaces the default and is created below, so a message
            // can pick a channel the app itself never set up.
            String dataChannelId = getOrEmpty("channelId", data);
            if (!TextUtils.isEmpty(dataChannelId)) {
                channelId = dataChannelId;
            }
        }

        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            if (TextUtils.isEmpty(title)) {
                title = notification.getTitle();
            }
            if (TextUtils.isEmpty(body)) {
                body = notification.getBody();
            }
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            KPLog.i(PUSH_TAG, "FCM message ignored because title/body empty");
            return;
        }

        // Creates the chosen channel with the default name and description before posting, since
        // on Android O and later a notification to an unknown channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = 
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel ch = new NotificationChannel(
                        channelId,
                        FCM_DEFAULT_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                ch.setDescription(FCM_DEFAULT_CHANNEL_DESC);
                ch.setShowBadge(true);
                manager.createNotificationChannel(ch);
            }
        }

        // Below Android 13 there is no runtime notification permission, so the check starts as
        // granted; areNotificationsEnabled then also catches notifications turned off in system
        // settings.
        boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        if (permissionGranted) {
            permissionGranted = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        
        if (!permissionGranted) {
            KPLog.w(PUSH_TAG, "Notification permission denied");
            return;
        }

        // The notification opens the app's launcher activity; an app without one gets no
        // notification at all.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            KPLog.w(PUSH_TAG, "Launcher intent is null");
            return;
        }

        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of that activity and delivers
        // the intent through onNewIntent instead of stacking a new one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every data entry becomes a string extra; the fixed keys added next overwrite any data
        // entry with the same name, such as messageId.
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                launchIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(messageId)) {
            launchIntent.putExtra("messageId", messageId);
        }
        if (!TextUtils.isEmpty(title)) {
            launchIntent.putExtra("notificationTitle", title);
        }
        if (!TextUtils.isEmpty(body)) {
            launchIntent.putExtra("notificationContent", body);
        }

        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later; extras do not count
        // when PendingIntents are matched, so a fresh request code per message keeps
        // FLAG_UPDATE_CURRENT from rewriting the extras of an earlier notification.
        int piFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                pendingRequestCounter.incrementAndGet(),
                launchIntent,
                piFlags);

        // Falls back to a system drawable when the application info has no icon set (0).
        int smallIcon = context.getApplicationInfo().icon;
        if (smallIcon == 0) {
            smallIcon = android.R.drawable.ic_dialog_info;
        }

        // Example: badge "abc" fails to parse and counts as 0, then badgeCount "3" gives 3 and
        // ends the search; a value such as "-2" is skipped like 0, so only positive counts are
        // used.
        int badgeCount = 0;
        if (data != null && !data.isEmpty()) {
            for (String key : badgeKeys) {
                String value = data.get(key);
                int count = 0;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        count = Integer.parseInt(value);
                    } catch (Exception e) {
                        count = 0;
                    }
                }
                if (count > 0) {
                    badgeCount = count;
                    break;
                }
            }
        }

        KPLog.i(PUSH_TAG, "Resolved badge count from push data: " + badgeCount);

        // Build notification with badge support
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        
        // Set badge number on notification if supported
        if (badgeCount > 0) {
            builder.setNumber(badgeCount);
        }

        Notification notificationObj = builder.build();
        
        int notificationId = notificationCounter.incrementAndGet();
        NotificationManagerCompat.from(context).notify(notificationId, notificationObj);
        
        if (badgeCount > 0) {
            try {
                // ShortcutBadger writes the count to the launcher icon and returns false when the
                // launcher is not supported; the manufacturer and model are logged alongside the
                // result.
                boolean success = ShortcutBadger.applyCount(context, badgeCount);
                KPLog.i(PUSH_TAG, "ShortcutBadger.applyCount(" + badgeCount + ") result: " + success);
                KPLog.i(PUSH_TAG, "Device: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            } catch (Exception e) {
                KPLog.e(PUSH_TAG, "Failed to set badge count: " + e.getMessage(), e);
            }
        } else {
            KPLog.w(PUSH_TAG, "Badge count is 0 or negative, not setting badge");
        }
    }

    /**
     * Returns the value for key, or "" when absent; data must be non-null, which every caller here
     * checks first.
     */
    public static String getOrEmpty(String key, Map<String, String> data) {
        String value = data.get(key);
        return value == null ? "" : value;
    }

    /**
     * Asks for POST_NOTIFICATIONS only on Android 13 and later and only when not yet granted; the
     * answer arrives in the activity's onRequestPermissionsResult with request code 300001.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 300001);
    }

    /**
     * Uploads the stored token only for a logged-in user with a uid, and skips the request when
     * token, uid, role id and server id all match the last successful upload.
     */
    public synchronized void uploadToken() {
        if (!KPAppData.getInstance().isLogin) {
            return;
        }

        Context context = application != null ? application.getApplicationContext() : null;
        String token = context == null ? "" : KPSharedPreferencesUtil.getString(context, "SharedPreferences_Push_Fcm_Token", "");
        
        if (TextUtils.isEmpty(token)) {
            KPLog.i(PUSH_TAG, "FCM token is empty, skip upload");
            return;
        }

        KPUserModel userModel = KPAppData.getInstance().userModel;
        if (!KPAppData.getInstance().isLogin || userModel == null || TextUtils.isEmpty(userModel.uid)) {
            KPLog.i(PUSH_TAG, "User not ready, skip FCM token upload");
            return;
        }

        KPUserModel currentUser = KPAppData.getInstance().userModel;
        String uid = currentUser != null ? currentUser.uid : "";
        KPRoleModel role = KPAppData.getInstance().roleModel;
        String roleId = role != null ? role.getRoleId() : "";
        String serverId = role != null ? role.getServerId() : "";
        // Example: token "t", uid "u1" and no role give "t|u1||"; a change in any part, such as
        // switching role or server, makes a new key and so a new upload.
        String key = (token == null ? "" : token) + "|" + (uid == null ? "" : uid) + "|" +
                     (roleId == null ? "" : roleId) + "|" + (serverId == null ? "" : serverId);
        
        if (!TextUtils.isEmpty(key) && TextUtils.equals(uploadedTokenKey, key)) {
            KPLog.i(PUSH_TAG, "FCM token already uploaded for current user/role");
            return;
        }

        // role_id, server_id and role_name are sent only when non-empty; uid comes from the same
        // user model checked above.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_token", token);
        params.put("device_id", KPAppData.getInstance().deviceID);
        params.put("uid", userModel.uid);
        params.put("platform", "Android");
        
        KPRoleModel roleModel = KPAppData.getInstance().roleModel;
        if (roleModel != null) {
            if (!KPStrUtil.isEmpty(roleModel.getRoleId())) {
                params.put("role_id", roleModel.getRoleId());
            }
            if (!KPStrUtil.isEmpty(roleModel.getServerId())) {
                params.put("server_id", roleModel.getServerId());
            }
            if (!KPStrUtil.isEmpty(roleModel.getRoleName())) {
                params.put("role_name", roleModel.getRoleName());
            }
        }

        KPLog.i(PUSH_TAG, "Start upload FCM token");
        // The callback runs later, so uploadedTokenKey is set only after the server reports
        // success; a failed upload leaves the old key, and the next call sends again.
        KPHttpMgr.getInstance().pushRegisterRequest(params, new KPHttpResultCallback() {
            @Override
            public void result(HttpBaseModel data) {
                super.result(data);
                if (data != null && data.success) {
                    uploadedTokenKey = key;
                    KPLog.i(PUSH_TAG, "FCM token upload success");
                } else {
                    String msg = data != null ? data.msg : "";
                    KPLog.w(PUSH_TAG, "FCM token upload fail: " + msg);
                }
            }
        });
    }
}
