/*
 * Keeps the signed-in user's push message inbox in memory, with the newest entries at the head,
 * and writes it to preferences under the user's uid. fetchMessages pulls server messages and
 * merges them into the list by messageId. handleIntent turns notification extras into a clicked
 * message and queues its ID. flushPendingMarks sends queued click and read IDs once a user and
 * role are set, and reportToken runs it after uploading the push token. All of this shares one
 * singleton's lists and sets, so callers should go through getInstance.
 */
package sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.PushManager;
import app.message.Message;
import app.response.model.PageModel;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.JsonUtil;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import tortetro.banner.PushInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushMessageMgr {

    public static PushMessageMgr instance;

    /**
     * Its pushEnabled flag gates the token upload and is cleared for good when the Firebase
     * classes are missing.
     */
    public final PushBridgeState bridge = new PushBridgeState();

    /**
     * Raw list of Message objects; fetchMessages and handleIntent insert at index 0 and trim it to
     * 100 entries from the tail.
     */
    public final ArrayList messages = new ArrayList<>();

    /**
     * Set from each successful fetch response and written by saveMessages alongside the list.
     */
    public int unreadCount;

    /**
     * Insertion-ordered, duplicate-free IDs waiting to be reported; savePendingIds writes both
     * sets to preferences.
     */
    public final LinkedHashSet<String> pendingReadIds = new LinkedHashSet<>();
    public final LinkedHashSet<String> pendingClickIds = new LinkedHashSet<>();
    /**
     * IDs already sent in this process. They are checked before each request so an ID is sent at
     * most once per instance; these sets are not written to preferences.
     */
    public final LinkedHashSet reportedReadIds = new LinkedHashSet<>();
    public final LinkedHashSet reportedClickIds = new LinkedHashSet<>();
    /**
     * Two nulls count as equal, and null against a non-null string counts as unequal.
     */
    public static final class NullSafe {
        public static boolean equalsNullSafe(String a, String b) { return a == null ? b == null : a.equals(b); }
    }

    /**
     * True only when the user is logged in with a non-empty uid and a role with both roleId and
     * serverId; fetchMessages applies the same conditions inline.
     */
    public static boolean isUserReady() {
        KPUserModel userModel = KPAppData.getInstance().userModel;
        if (!KPAppData.getInstance().isLogin || userModel == null || KPStrUtil.isEmpty(userModel.uid)) {
            return false;
        }
        KPRoleModel roleModel = KPAppData.getInstance().roleModel;
        if (roleModel != null && !KPStrUtil.isEmpty(roleModel.getRoleId()) && !KPStrUtil.isEmpty(roleModel.getServerId())) {
            return true;
        }
        return false;
    }

    public static boolean isNotificationEnabled() {
        Context context = PushInitializer.appContext;
        if (context == null) {
            return false;
        }
        // From API 33 the POST_NOTIFICATIONS runtime permission is needed too; below that only the
        // system notification setting counts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            int permStatus = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
            if (permStatus != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static PushMessageMgr getInstance() {
        if (instance == null) {
            instance = new PushMessageMgr();
        }
        return instance;
    }

    /**
     * Uses the current activity rather than the app context, falling back to ViewStackManager's
     * activity if KPUIUtil throws. Below API 33 it returns false because there is no runtime
     * permission to deny.
     */
    public static boolean isNotificationPermissionDenied() {
        Activity activity;
        try {
            activity = KPUIUtil.getActivity();
        } catch (Exception e) {
            activity = ViewStackManager.getInstance().currentActivity;
        }
        if (activity == null) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        int status = androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS);
        return status != android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes each non-null message's toJSONObject as a JSON array, plus the unread count as a
     * long, under keys suffixed with the uid. For example, uid "42" uses
     * "SharedPreferences_Push_Messages_42". It does nothing without a context or uid.
     */
    public void saveMessages() {
        Context context = PushInitializer.appContext;
        KPUserModel userModel = KPAppData.getInstance().userModel;
        if (context == null || userModel == null || KPStrUtil.isEmpty(userModel.uid)) {
            return;
        }
        String uid = userModel.uid;
        if (!KPStrUtil.isEmpty(uid)) {
            JSONArray array = new JSONArray();
            for (Object o : messages) {
                if (o != null) {
                    Message msg = (Message) o;
                    array.put(msg.toJSONObject());
                }
            }
            KPSharedPreferencesUtil.setString(context, "SharedPreferences_Push_Messages_" + uid, array.toString());
        }

        {
            String countUid = userModel.uid;
            int count = this.unreadCount;
            if (!KPStrUtil.isEmpty(countUid)) {
                KPSharedPreferencesUtil.setLong(context, "SharedPreferences_Push_Unread_Count_" + countUid, count);
            }
        }
    }

    public void fetchMessages() {
        KPUserModel userModel = KPAppData.getInstance().userModel;
        if (!KPAppData.getInstance().isLogin || userModel == null || KPStrUtil.isEmpty(userModel.uid)) {
            return;
        }
        KPRoleModel roleModel = KPAppData.getInstance().roleModel;
        if (roleModel == null || KPStrUtil.isEmpty(roleModel.getRoleId()) || KPStrUtil.isEmpty(roleModel.getServerId())) {
            return;
        }
        String uid = userModel.uid;
        // last_id comes from the tail of the list, while new entries are inserted at the head.
        final Message lastMessage = messages.isEmpty() ? null : (Message) messages.get(messages.size() - 1);
        HashMap params = new HashMap();
        params.put("uid", uid);
        if (lastMessage != null && !KPStrUtil.isEmpty(lastMessage.messageId)) {
            params.put("last_id", lastMessage.messageId);
        }
        KPHttpMgr.getInstance().pushConfigRequest(params, new KPHttpResultCallback() {
            @Override
            public void result(HttpBaseModel httpBaseModel) {
                super.result(httpBaseModel);
                // A failed or non-PageModel response leaves the list and count untouched.
                if (!(httpBaseModel instanceof PageModel) || !httpBaseModel.success) {
                    return;
                }
                PageModel pageModel = (PageModel) httpBaseModel;
                // The unread count is taken from the response's pageIndex field.
                unreadCount = pageModel.pageIndex;
                ArrayList entries = pageModel.entries;
                if (entries != null && !entries.isEmpty()) {
                        for (Object obj : entries) {
                                Message msg = (Message) obj;
                                if (msg == null || KPStrUtil.isEmpty(msg.messageId)) {
                                    continue;
                                }
                                String messageId = msg.messageId;
                                Message found = null;
                                if (!KPStrUtil.isEmpty(messageId)) {
                                    for (Object stored : messages) {
                                        Message existing = (Message) stored;
                                        if (messageId.equals(existing.messageId)) {
                                            found = existing;
                                            break;
                                        }
                                    }
                                }
                                // A known ID is updated in place and keeps its position. extraData
                                // is only replaced when the response carries a non-empty one.
                                if (found != null) {
                                    found.title = msg.title;
                                    found.content = msg.content;
                                    found.type = msg.type;
                                    found.url = msg.url;
                                    found.path = msg.path;
                                    found.imageUrl = msg.imageUrl;
                                    found.createTime = msg.createTime;
                                    found.isRead = msg.isRead;
                                    if (msg.extraData != null && !msg.extraData.isEmpty()) {
                                        found.extraData = msg.extraData;
                                    }
                                } else {
                                    // Unknown messages go to the head in response order. For
                                    // example, an empty list merged with the response [A, B] ends
                                    // as [B, A].
                                    messages.add(0, msg);
                                }
                        }
                    // Drops entries from the tail, the end farthest from new insertions; 103
                    // entries lose their last 3.
                    while (messages.size() > 100) {
                        messages.remove(messages.size() - 1);
                    }
                }
                // Runs even when the response has no entries, so the new unread count is still
                // stored.
                saveMessages();
            }
        });
    }

    public void reportToken() {
        if (bridge.pushEnabled) {
            try {
                PushManager.getInstance().uploadToken();
            } catch (NoClassDefFoundError e) {
                KPLog.e(TAG, "Firebase class not found during reportToken: " + e.getMessage());
                bridge.pushEnabled = false;
            } catch (Exception e) {
                KPLog.e(TAG, "Failed to report token: " + e.getMessage());
            }
        }
        // Queued marks are flushed whether or not the upload ran.
        flushPendingMarks();
    }

    public void flushPendingMarks() {
        String uid = KPAppData.getInstance().getUid();
        if (KPStrUtil.isEmpty(uid)) return;

        // Clicks are sent before reads. Each loop walks a copy so the set can change during the
        // loop without a ConcurrentModificationException.
        if (isUserReady()) {
            for (String mid : new ArrayList<>(pendingClickIds)) {
                if (reportedClickIds.contains(mid) || KPStrUtil.isEmpty(mid) || KPStrUtil.isEmpty(uid)) continue;
                // The ID is recorded as reported before the request goes out, so a second flush
                // before the reply does not send it again. It stays in the pending set here.
                reportedClickIds.add(mid);
                HashMap params = new HashMap();
                params.put("message_id", mid);
                params.put("uid", uid);
                // Role fields are optional in the request; empty ones are left out.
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
                KPHttpMgr.getInstance().pushMarkClickRequest(params, new MarkClickResultCallback(this, mid));
            }
        }

        if (isUserReady()) {
            for (String mid : new ArrayList<>(pendingReadIds)) {
                if (reportedReadIds.contains(mid) || KPStrUtil.isEmpty(mid) || KPStrUtil.isEmpty(uid)) continue;
                reportedReadIds.add(mid);
                HashMap params = new HashMap();
                params.put("message_id", mid);
                params.put("uid", uid);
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
                KPHttpMgr.getInstance().pushMarkReadRequest(params, new MarkReadResultCallback(this, mid));
            }
        }
    }

    /**
     * Dedup key of the last handled intent, starting empty. It is kept only in memory, so a repeat
     * after a restart is handled again.
     */
    public String lastMessageKey = "";

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras;
        try {
            extras = intent.getExtras();
        } catch (Throwable e) {
            return;
        }
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // Each extra is copied into the payload map; an extra that throws when read is skipped.
        HashMap payload = JsonUtil.toMap(new JSONObject());
        for (String key : extras.keySet()) {
            try {
                Object value = extras.get(key);
                payload.put(key, value);
            } catch (Throwable ignored) {
            }
        }
        // Each field takes the first alias with a non-empty value, in the order listed.
        String messageId = findValue(payload, "message_id", "msg_id", "id", "pushTaskId", "messageId");
        String title = findValue(payload, "title", "message_title", "notificationTitle");
        String content = findValue(payload, "content", "body", "message", "message_content", "notificationContent");
        String url = findValue(payload, "url", "link", "deeplink");
        String path = findValue(payload, "path", "_webPagePath");

        // An intent with no ID, title or content is not treated as a push message.
        if (KPStrUtil.isEmpty(messageId) && KPStrUtil.isEmpty(title) && KPStrUtil.isEmpty(content)) {
            return;
        }

        // Ignore the same notification being handled twice in a row
        String dedupKey = messageId + "|" + title + "|" + content;
        if (NullSafe.equalsNullSafe(lastMessageKey, dedupKey)) {
            return;
        }
        lastMessageKey = dedupKey;

        Message message = null;
        if (!KPStrUtil.isEmpty(messageId)) {
            for (Object obj : messages) {
                Message msg = (Message) obj;
                if (messageId.equals(msg.messageId)) {
                    message = msg;
                    break;
                }
            }
        }
        if (message == null) {
            message = new Message();
            // Without an ID, the dedup key becomes the message's ID, so the same ID-less
            // notification maps to the same entry next time.
            message.messageId = KPStrUtil.isEmpty(messageId) ? dedupKey : messageId;
            message.title = title;
            message.content = content;
            message.url = url;
            message.path = path;
            message.extraData = payload;
            message.isRead = false;
            message.isClicked = true;
            messages.add(0, message);
            while (messages.size() > 100) {
                messages.remove(messages.size() - 1);
            }
        } else {
            // Only non-empty incoming fields overwrite the stored ones, but extraData is always
            // replaced with this payload.
            if (!KPStrUtil.isEmpty(title)) message.title = title;
            if (!KPStrUtil.isEmpty(content)) message.content = content;
            if (!KPStrUtil.isEmpty(url)) message.url = url;
            if (!KPStrUtil.isEmpty(path)) message.path = path;
            message.extraData = payload;
            message.isClicked = true;
        }
        saveMessages();
        // The ID is never empty at this point: it is either the matched non-empty ID or the ID set
        // above, and a dedup key always contains "|".
        if (!KPStrUtil.isEmpty(message.messageId)) {
            String clickedId = message.messageId;
            for (Object obj : messages) {
                Message msg = (Message) obj;
                if (clickedId.equals(msg.messageId)) {
                    msg.isClicked = true;
                    break;
                }
            }
            saveMessages();
            boolean changed = false;
            for (String mid : Arrays.asList(clickedId)) {
                if (KPStrUtil.isEmpty(mid)) continue;
                // add returns false for an ID that is already queued, so the pending sets are only
                // rewritten when something new is queued.
                if (pendingClickIds.add(mid)) {
                    changed = true;
                }
            }
            if (changed) savePendingIds();
            // If no user or role is ready, the ID stays queued in the saved pending set until a
            // later flush.
            if (isUserReady()) {
                flushPendingMarks();
            }
        }
    }

    /**
     * Writes both pending sets as JSON string arrays in set order, skipping empty IDs. The keys
     * are fixed, not per uid.
     */
    public void savePendingIds() {
        Context context = PushInitializer.appContext;
        if (context == null) return;
        ArrayList read = new ArrayList(pendingReadIds);
        JSONArray readArr = new JSONArray();
        for (Object o : read) {
            String id = (String) o;
            if (!KPStrUtil.isEmpty(id)) readArr.put(id);
        }
        KPSharedPreferencesUtil.setString(context, "SharedPreferences_Push_Pending_Read_Ids", readArr.toString());
        ArrayList click = new ArrayList(pendingClickIds);
        JSONArray clickArr = new JSONArray();
        for (Object o : click) {
            String id = (String) o;
            if (!KPStrUtil.isEmpty(id)) clickArr.put(id);
        }
        KPSharedPreferencesUtil.setString(context, "SharedPreferences_Push_Pending_Click_Ids", clickArr.toString());
    }

    /**
     * Only String, Number and Boolean values become text, so an Integer 42 gives "42". Null and
     * every other type give "", which findValue treats as missing.
     */
    public static String asString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return "";
    }

    /**
     * For each key in turn it checks the top level and then one level down, so key order wins over
     * depth. With keys ("message_id", "id"), a payload {id: "7", data: "{\"message_id\":\"9\"}"}
     * gives "9". Among nested values, the HashMap's iteration order decides which one is found
     * first.
     */
    public static String findValue(HashMap map, String... keys) {
        for (String key : keys) {
            String direct = asString(map.get(key));
            if (!KPStrUtil.isEmpty(direct)) {
                return direct;
            }
            // Look one level down in nested bundles, maps and JSON object strings
            for (Object o : map.values()) {
                String result = "";
                // A String is parsed only if it starts with "{" and ends with "}". Parse failures
                // are ignored and the scan moves on.
                if (o instanceof Bundle) result = asString(((Bundle) o).get(key)); else if (o instanceof Map) result = asString(((Map<?,?>) o).get(key)); else if (o instanceof String) { String s=(String)o; if(s.startsWith("{")&&s.endsWith("}")){ try{ result = asString(new JSONObject(s).opt(key)); }catch(Exception ignored){} } }
                if(!KPStrUtil.isEmpty(result)) return result;
            }
        }
        return "";
    }

    /**
     * Log tag used by reportToken's error messages.
     */
    private static final String TAG = "KPPushBridge";

}
