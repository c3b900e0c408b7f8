/*
 * Holds one inbox message and converts it to a JSONObject for callers. Every field starts
 * non-null, with type defaulting to 1, so a freshly built message yields all ten basic keys.
 */
package app.message;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Message {
    public String messageId;
    public Map<String, Object> extraData;
    public String content;
    public String imageUrl;
    public boolean isClicked;
    public boolean isRead;
    public String url;
    public String title;
    public String path;
    public int type;
    public String createTime;

    public Message() {
        this.messageId = "";
        this.title = "";
        this.content = "";
        this.type = 1;
        this.url = "";
        this.path = "";
        this.imageUrl = "";
        this.createTime = "";
        this.isRead = false;
        this.isClicked = false;
        this.extraData = new HashMap<>();
    }

    public final JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("messageId", this.messageId);
            result.put("title", this.title);
            result.put("content", this.content);
            result.put("type", this.type);
            result.put("url", this.url);
            result.put("path", this.path);
            result.put("imageUrl", this.imageUrl);
            result.put("createTime", this.createTime);
            result.put("isRead", this.isRead);
            result.put("isClicked", this.isClicked);
            // extraData is turned into JSON text by Gson and parsed back into a JSONObject. If
            // that fails, putting null removes the key, so extraData appears only when the map is
            // non-empty and convertible.
            if (this.extraData != null && !this.extraData.isEmpty()) {
                JSONObject extra;
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(this.extraData);
                    extra = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    extra = null;
                }
                result.put("extraData", extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
