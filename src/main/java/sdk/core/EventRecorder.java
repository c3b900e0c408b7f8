/*
 * Sends a named event with its properties to the server through KPHttpMgr.recordRequest; the reply
 * only reaches the base callback.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;

import java.util.HashMap;
import java.util.Map;

public final class EventRecorder {

    public static EventRecorder instance;

    public static EventRecorder getInstance() {
        if (instance == null)
            instance = new EventRecorder();
        return instance;
    }

    /**
     * A null properties map is replaced by an empty one, so the request always carries a
     * properties entry next to recordType. Exceptions thrown while building or sending the request
     * are printed and swallowed, so callers get no failure signal.
     */
    public static void recordEvent(final String event_name, Map<String, Object> properties) {
        try {
            if(properties == null){
                properties = new HashMap<String, Object>();
            }

            Map<String, Object> filter = new HashMap<String, Object>();
            filter.put("recordType", event_name);
            filter.put("properties", properties);

            KPHttpResultCallback callback = new KPHttpResultCallback() {
                @Override
                public final void result(HttpBaseModel response) {
                    super.result(response);
                }
            };

            KPHttpMgr.getInstance().recordRequest(filter, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
