/*
 * Extends the base response JSON with the order fields, after super has written the base fields.
 */
package com.kp.sdk.response;

import org.json.JSONObject;

public class KPPayResponse extends KPResponse {
    public String gameOrderId;
    public String orderExtra;
    public String productId;
    public int isProduction;

    @Override
    public JSONObject toJSONObject() {
        JSONObject j = super.toJSONObject();
        try {
            // Null strings are left out, since put with a null value removes the key; isProduction
            // is always written, as 0 when unset. A failed put is printed, and the partly filled
            // object is still returned.
            j.put("gameOrderId", this.gameOrderId);
            j.put("orderExtra", this.orderExtra);
            j.put("productId", this.productId);
            j.put("isProduction", this.isProduction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }
}
