/*
 * Adds a user model to the base response JSON, nested as its own object under userModel.
 */
package com.kp.sdk.response;

import com.kp.sdk.model.KPUserModel;

import org.json.JSONObject;

public class KPUserResponse extends KPResponse {
    public KPUserModel userModel;

    @Override
    public JSONObject toJSONObject() {
        JSONObject j = super.toJSONObject();
        try {
            // Without a user the key is absent rather than null.
            if (this.userModel != null) {
                j.put("userModel", this.userModel.toJSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }
}
