/*
 * Adds an open id and an access token to the common answer fields.
 */
package com.kp.sdk.http.model;

public class HttpDouYinAuthInfoModel extends HttpBaseModel {
    public String openId;
    public String thirdAccessToken;
}
