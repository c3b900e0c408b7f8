/*
 * Parses a paged message-list response into a PageModel of Message entries and delivers it to the
 * callback. The success flag and errorMessage are copied first. On failure an error code is added
 * and the model is sent at once. On success, each object in data.messages becomes a Message
 * appended to entries. The model is then sent once after the try block, even when parsing failed.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.message.Message;
import app.response.model.PageModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.mgr.PushConfigCallback;
import com.kp.sdk.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * message 列表网络监听器
 */
public final class MessageListListener implements SessionUtils.Callback {

    public final MessageListHost host;
    public final KPHttpResultCallback callback;

    public MessageListListener(MessageListHost host, PushConfigCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onResponse(String result) {
        PageModel out = new PageModel();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            out.success = success;
            out.msg = rlt.optString("errorMessage");
            // The return is needed because the shared callback call after the try block would
            // otherwise deliver this model a second time.
            if (!success) {
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
                if (callback != null) {
                    callback.result(out);
                }
                return;
            }
            // 导出成功结果
            JSONObject data = rlt.optJSONObject("data");
            if (data != null) {
                data.optInt("total_count");
                // pageIndex is filled from unread_count and is 0 when that key is absent or not
                // numeric.
                out.pageIndex = data.optInt("unread_count");
                JSONArray items = data.optJSONArray("messages");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so messages [{...}, null,
                        // 5] adds one Message.
                        if (item == null) {
                            continue;
                        }
                        Message message = new Message();
                        message.messageId = item.optString("id");
                        message.title = item.optString("title");
                        message.content = item.optString("content");
                        // A missing type defaults to 1. The string fields fall back to empty
                        // strings through optString, and is_read to false.
                        message.type = item.optInt("type", 1);
                        message.url = item.optString("url");
                        message.path = item.optString("path");
                        message.imageUrl = item.optString("image_url");
                        message.createTime = item.optString("create_time");
                        message.isRead = item.optBoolean("is_read");
                        JSONObject extraData = item.optJSONObject("extra_data");
                        if (extraData != null) {
                            // extra_data is converted to a map only when it is a JSON object;
                            // otherwise extraData keeps whatever value the Message constructor
                            // gave it.
                            message.extraData = JsonUtil.toMap(extraData);
                        }
                        out.entries.add(message);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is still delivered by the call below, with success forced to false.
            // Any entries already added stay in the list.
            e.printStackTrace();
            out.success = false;
        }
        if (callback != null) {
            callback.result(out);
        }
    }

    /**
     * onError reports an empty PageModel.
     */
    @Override
    public void onError() {
        PageModel out = new PageModel();
        if (callback != null) {
            callback.result(out);
        }
    }
}
