/*
 * HttpBaseModel subclass that adds one untyped items list, which is null until it is assigned.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

import java.util.ArrayList;

public final class ItemListModel extends HttpBaseModel {
    public ArrayList items;
}
