/*
 * Response whose JSON text comes from its JSONObject form and whose message is fixed for status
 * 20.
 */
package app.response;

import com.kp.sdk.response.KPResponse;

public final class AlreadyShownResponse extends KPResponse {
    @Override
    public final String toJSON() {
        return toJSONObject().toString();
    }

    @Override
    public final String getMsg() {
        if (getStatus() == 20) {
            return "用户已显示过了";
        }
        return super.getMsg();
    }
}
