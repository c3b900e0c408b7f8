/*
 * HttpBaseModel subclass that adds an enabled flag and an integer level.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class FlagInfoModel extends HttpBaseModel {

    public boolean enabled;

    public int level;
}
