/*
 * Helpers for the session token and for preparing request parameter maps. getToken uses the
 * explicitly cached token first and falls back to the logged-in user's token. runInBackground
 * hands a URL, the parameters and a Callback to an HttpPostTask on a new thread for each call.
 * sanitizeNulls and toSortedMap rewrite nested parameter maps: the first changes the map in place,
 * the second returns a new copy ordered by key.
 */
package app.util;

import com.kp.sdk.model.KPAppData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SessionUtils {
    /**
     * An empty string means no token is set, and getToken then falls back to the user model.
     */
    public static String cachedToken = "";

    /**
     * Passed through runInBackground to HttpPostTask, which decides which of the two methods is
     * called.
     */
    public interface Callback {
        void onError();
        void onResponse(String response);
    }

    // An explicitly set token takes precedence over the logged-in user's token.
    public static String getToken() {
        // A null token and an empty token both count as unset.
        if (cachedToken != null && cachedToken.length() > 0) {
            return cachedToken;
        }
        if (KPAppData.getInstance().isLogin && KPAppData.getInstance().userModel != null) {
            return KPAppData.getInstance().userModel.token;
        }
        // Returns an empty string, not null, when neither token is available.
        return "";
    }

    public static void runInBackground(Callback callback, String url, Map params) {
        // Starts a new thread on every call, and nothing limits how many of these threads run at
        // once.
        new Thread(new HttpPostTask(callback, url, params)).start();
    }

    /**
     * Replaces null values with empty strings in place and recurses into nested maps, but does not
     * enter lists. The map must support setValue. Example: {a=null, b={c=null}} becomes {a=,
     * b={c=}}.
     */
    public static void sanitizeNulls(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            } else if (entry.getValue() instanceof Map) {
                sanitizeNulls((Map) entry.getValue());
            }
        }
    }

    /**
     * Builds a new TreeMap ordered by natural String key order. Nested maps are sorted recursively
     * and lists are replaced by their toString text. Null values are kept, but a null key throws
     * NullPointerException under natural ordering. Example: {b=1, a={d=[1, 2]}}, where d is an
     * ArrayList, gives {a={d="[1, 2]"}, b=1}.
     */
    public static TreeMap<String, Object> toSortedMap(Map<String, Object> map) {
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map) {
                value = toSortedMap((Map) value);
            } else if (value instanceof List) {
                value = value.toString();
            }
            sorted.put(key, value);
        }
        return sorted;
    }
}
