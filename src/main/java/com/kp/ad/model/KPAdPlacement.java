/*
 * Describes a reward ad placement by its name together with the reward amount and reward name it
 * grants, serializable to JSON under the same three keys.
 */
package com.kp.ad.model;

import org.json.JSONObject;

public class KPAdPlacement {
    private String placementName;
    private int rewardAmount;
    private String rewardName;

    public String getPlacementName() {
        return placementName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String toJSON() {
        return toJSONObject().toString();
    }

    /**
     * rewardAmount is an int, so it is always written, as 0 when never set; null names are left
     * out because put removes the key for a null value.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("rewardAmount", rewardAmount);
            json.put("rewardName", rewardName);
            json.put("placementName", placementName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
