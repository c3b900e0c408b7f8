/*
 * Holds an ad error's code and message, which setError sets together; until then the code is 0 and
 * the message is null.
 */
package com.kp.ad.model;

import org.json.JSONObject;

/**
 * Ad error: status code and message.
 */
public class KPAdError {
    private int code;
    private String msg;

    public void setError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null msg leaves the key out, since put with a null value removes the mapping.
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
