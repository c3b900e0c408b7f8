/*
 * Response carrying message counts and a message list. It serializes by adding totalCount,
 * unreadCount and a messages array onto the parent's JSON fields.
 */
package app.response;

import app.message.Message;

import com.kp.sdk.response.KPResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageListResponse extends KPResponse {
    public int totalCount;
    public int unreadCount;
    public ArrayList messages;

    @Override
    public final String toJSON() {
        return toJSONObject().toString();
    }

    @Override
    public final JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        
        try {
            json.put("totalCount", this.totalCount);
            json.put("unreadCount", this.unreadCount);
            // A null list omits the messages key, and null entries are skipped; the counts are
            // written as set, not derived from the list.
            if (this.messages != null) {
                JSONArray messageArray = new JSONArray();
                for (Object obj : this.messages) {
                    // Each element is cast to Message; a cast failure is caught below, leaving the
                    // counts in place but no messages key.
                    Message item = (Message) obj;
                    if (item != null) {
                        messageArray.put(item.toJSONObject());
                    }
                }
                json.put("messages", messageArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
