/*
 * Extends the base response JSON with a productList array built from each product's own
 * toJSONObject.
 */
package com.kp.sdk.response;

import com.kp.sdk.model.KPProductModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KPProductResponse extends KPResponse{
    public List<KPProductModel> productList;

    @Override
    public String toJSON() {
        return this.toJSONObject().toString();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject j = super.toJSONObject();
        try {
            // A null or empty list leaves the key out instead of writing an empty array. If any
            // product throws, the catch skips the key and keeps the base fields.
            if (this.productList != null && this.productList.size() > 0) {
                JSONArray ja = new JSONArray();
                for (KPProductModel p : this.productList) {
                    ja.put(p.toJSONObject());
                }
                j.put("productList", ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }
}
