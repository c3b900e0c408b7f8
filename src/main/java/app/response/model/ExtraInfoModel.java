/*
 * HttpBaseModel subclass that adds an integer code and two text fields, extra and remark.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class ExtraInfoModel extends HttpBaseModel {

    public int code;

    public String extra;

    public String remark;
}
