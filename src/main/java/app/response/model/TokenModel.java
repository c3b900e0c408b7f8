/*
 * HttpBaseModel subclass that adds one token string, which is null until it is set.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class TokenModel extends HttpBaseModel {

    public String token;
}
