/*
 * Product and price record for a purchasable item, holding both the SDK's product fields and
 * store-side pricing details, and serializing all of them into a JSON object or string.
 */
package com.kp.sdk.model;

import org.json.JSONObject;

/**
 * 货币信息
 */
public class KPProductModel {
    //productId 游戏产品ID
    public String productId;
    //productName 游戏产品名称
    public String productName;
    //purchaseType 支付类型
    public String purchaseType;
    //kpType 渠道支付类型
    public String kpType;
    //kpPrice 游戏产品价格
    public String kpPrice;
    //price 游戏产品价格
    public String price;


    //product name 名称
    public String title;
    public String name;
    public String productType;
    //price 价格格式化带货币符号
    public String formatterPrice;
    //priceCurrencyCode 价格编码
    public String priceCurrencyCode;
    //priceAmountMicros 价格（微单位）
    public String priceAmountMicros;
    //centPrice 以分为单位的价格
    public long centPrice;
    //description 商品描述
    public String productDescription;
    public String skuDetailsToken;



    /**
     * Same data as toJSONObject, rendered as a compact string.
     */
    public String toJSON() {
        return toJSONObject().toString();
    }

    /**
     * org.json drops a key whose value is null, so unset String fields are left out of the result,
     * while centPrice always appears, as 0 when unset. If a put throws, the keys added so far are
     * still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("productId", productId);
            obj.put("productName", productName);
            obj.put("purchaseType", purchaseType);
            obj.put("kpType", kpType);
            obj.put("kpPrice", kpPrice);
            obj.put("price", price);

            obj.put("title", title);
            obj.put("name", name);
            obj.put("productType", productType);
            obj.put("formatterPrice", formatterPrice);
            obj.put("priceCurrencyCode", priceCurrencyCode);
            obj.put("priceAmountMicros", priceAmountMicros);
            obj.put("centPrice", centPrice);
            obj.put("productDescription", productDescription);
            obj.put("skuDetailsToken", skuDetailsToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
