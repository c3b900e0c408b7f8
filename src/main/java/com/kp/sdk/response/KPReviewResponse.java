/*
 * Adds an index field to the base response JSON; the result holds status, msg, any data, and
 * index, which defaults to 0.
 */
package com.kp.sdk.response;

import org.json.JSONObject;

public class KPReviewResponse extends KPResponse{
    public int index;

    @Override
    public String toJSON() {
        return this.toJSONObject().toString();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject j = super.toJSONObject();
        try {
            j.put("index", this.index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }
}
