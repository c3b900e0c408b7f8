/*
 * Plain holder for one ad impression's reporting fields: the unit, auction, network and instance
 * that served it, test grouping, country, and revenue with its precision and encrypted CPM.
 * Callers fill it through setters and serialize it with toJSONObject or toJSON, which write one
 * key per field under the field's own name.
 */
package com.kp.ad.model;

import org.json.JSONObject;

public class KPAdInfo {
    private String adUnit; //广告单元id
    private String auctionId; // 拍卖id
    private String adNetwork; // 广告网络
    private String ab; // ab测试
    private String country; // 国家
    private String instanceId; // 实例id
    private String instanceName; // 级联广告位名称
    private String segmentName; // ab测试广告位 分组名称
    /**
     * Boxed so an unknown revenue can stay null and be left out of the JSON.
     */
    private Double revenue; // 收益
    private String precision; // 收益准确度
    private String encryptedCPM; // 加密收益

    public String getAb() {
        return ab;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getCountry() {
        return country;
    }

    public String getEncryptedCPM() { return encryptedCPM; }

    public String getInstanceId() {
        return instanceId;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getPrecision() {
        return precision;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEncryptedCPM(String encryptedCPM) {
        this.encryptedCPM = encryptedCPM;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setRevenue(Double revenue) {
        this.revenue = revenue;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    /**
     * Returns the compact string form of toJSONObject, e.g. {"adUnit":"u1","revenue":0.5} when
     * only those two fields are set.
     */
    public String toJSON() {
        return toJSONObject().toString();
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so unset fields are simply
     * absent. A NaN or infinite revenue makes put throw; the exception is printed, the keys after
     * revenue (precision and encryptedCPM) are not added, and the partial object is still
     * returned.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("adUnit", adUnit);
            json.put("auctionId", auctionId);
            json.put("adNetwork", adNetwork);
            json.put("ab", ab);
            json.put("country", country);
            json.put("instanceId", instanceId);
            json.put("instanceName", instanceName);
            json.put("segmentName", segmentName);
            json.put("revenue", revenue);
            json.put("precision", precision);
            json.put("encryptedCPM", encryptedCPM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
