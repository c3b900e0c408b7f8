/*
 * Adds a feedback count to the base response JSON, so the output holds status, msg, any data, and
 * count, which is 0 when unset.
 */
package com.kp.sdk.response;

import org.json.JSONObject;

public class KPFeedbackResponse extends KPResponse{
    public int count;

    @Override
    public String toJSON() {
        return this.toJSONObject().toString();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject j = super.toJSONObject();
        try {
            j.put("count", this.count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }
}
