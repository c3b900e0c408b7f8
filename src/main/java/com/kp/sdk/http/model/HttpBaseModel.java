/*
 * Fields shared by parsed server answers; data is transient, so a deserialized copy has it null.
 */
package com.kp.sdk.http.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Parsed server answer: success flag, error code and message, and the raw data object.
 */
public class HttpBaseModel implements Serializable {
    public boolean success;
    public String errorCode = "";
    public String msg;
    public int status;
    public transient JSONObject data;
}
