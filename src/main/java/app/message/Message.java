package app.message;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Message record that serialises to JSON for callers through toJSONObject.
 */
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

    /**
     * Every string defaults to "" so toJSONObject always writes these keys; type defaults to 1.
     */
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

    /**
     * Serialises every field. extraData is converted through Gson so nested maps and lists become
     * JSON objects and arrays. Errors are printed and swallowed, and whatever keys were already
     * written are returned.
     */
    public final JSONObject toJSONObject() {
        JSONObject json2 = new JSONObject();
        try {
            json2.put("messageId", this.messageId);
            json2.put("title", this.title);
            json2.put("content", this.content);
            json2.put("type", this.type);
            json2.put("url", this.url);
            json2.put("path", this.path);
            json2.put("imageUrl", this.imageUrl);
            json2.put("createTime", this.createTime);
            json2.put("isRead", this.isRead);
            json2.put("isClicked", this.isClicked);
            // Null or empty extraData leaves the "extraData" key out entirely.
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
                // If conversion failed, extra is null and org.json put with null drops the key, so
                // no null value appears.
                json2.put("extraData", extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json2;
    }
}
