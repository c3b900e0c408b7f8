/*
 * HttpBaseModel subclass that declares no members of its own, so it carries only base-class state.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class EmptyHttpModel extends HttpBaseModel {
}
