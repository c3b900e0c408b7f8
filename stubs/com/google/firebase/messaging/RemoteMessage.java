// Stand-in for Firebase messaging: a push message read from a Bundle of the keys a push intent's extras carry.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A test or a run builds one from a Bundle and hands it to the service's onMessageReceived. Keys
 * starting with "google." or "gcm.", and "from", "message_type", "collapse_key", are message
 * fields; every other key is data. Notification fields are the "gcm.notification." keys.
 */
public final class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getFrom() {
        return string("from");
    }

    public String getTo() {
        return string("google.to");
    }

    public String getMessageId() {
        String id = string("google.message_id");
        return id != null ? id : string("message_id");
    }

    public String getMessageType() {
        return string("message_type");
    }

    public String getCollapseKey() {
        return string("collapse_key");
    }

    public long getSentTime() {
        String value = string("google.sent_time");
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public int getTtl() {
        String value = string("google.ttl");
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getPriority() {
        String delivered = string("google.delivered_priority");
        return priority(delivered != null ? delivered : string("google.priority"));
    }

    public int getOriginalPriority() {
        String original = string("google.original_priority");
        return priority(original != null ? original : string("google.priority"));
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                    || key.equals("message_type") || key.equals("collapse_key")) {
                continue;
            }
            // This stub turns a value of any type into its string form, while Firebase's getData
            // keeps only values stored as strings.
            String value = string(key);
            if (value != null) {
                data.put(key, value);
            }
        }
        return data;
    }

    /** Null when the bundle carries no notification key. */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification();
            }
        }
        return null;
    }

    /** 1 for "high", 2 for "normal", 0 when unknown. */
    private static int priority(String value) {
        if ("high".equals(value)) {
            return 1;
        }
        if ("normal".equals(value)) {
            return 2;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    private String string(String key) {
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public final class Notification {
        private Notification() {
        }

        public String getTitle() {
            return string(NOTIFICATION_PREFIX + "title");
        }

        public String getBody() {
            return string(NOTIFICATION_PREFIX + "body");
        }

        public String getChannelId() {
            return string(NOTIFICATION_PREFIX + "android_channel_id");
        }

        public String getClickAction() {
            return string(NOTIFICATION_PREFIX + "click_action");
        }

        public Uri getImageUrl() {
            String image = string(NOTIFICATION_PREFIX + "image");
            return image == null ? null : Uri.parse(image);
        }

        public String getSound() {
            return string(NOTIFICATION_PREFIX + "sound");
        }

        public String getTag() {
            return string(NOTIFICATION_PREFIX + "tag");
        }

        public String getColor() {
            return string(NOTIFICATION_PREFIX + "color");
        }
    }
}
