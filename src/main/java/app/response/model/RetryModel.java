/*
 * HttpBaseModel subclass that adds a single integer count, which is 0 by default.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class RetryModel extends HttpBaseModel {
    public int count;
}
