/*
 * Collects an ad result for the game: setters fill the status and message plus an optional error,
 * ad info and placement. toJSON flattens them into one JSON string and nests each present model as
 * its own object.
 */
package com.kp.ad.response;

import com.kp.ad.model.KPAdError;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.model.KPAdPlacement;

import org.json.JSONObject;

/**
 * Ad result handed to the game: status, message and the ad's info, placement and error.
 */
public class KPADResponse {
    private int status;
    private String msg;
    private KPAdError error;
    private KPAdInfo adInfo;
    private KPAdPlacement placement;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public KPAdError getError() {
        return error;
    }

    public void setError(KPAdError error) {
        this.error = error;
    }

    public KPAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(KPAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public KPAdPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(KPAdPlacement placement) {
        this.placement = placement;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            // status is always written, as 0 when never set; msg is left out when null, because
            // put with a null value removes the key.
            json.put("status", status);
            json.put("msg", msg);
            // Absent models are skipped rather than written as null, so a reader must check for
            // each key; a failed put is printed and the partly filled object is still returned.
            if (error != null) json.put("error", error.toJSONObject());
            if (adInfo != null) json.put("adInfo", adInfo.toJSONObject());
            if (placement != null) json.put("placement", placement.toJSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
