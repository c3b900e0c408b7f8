/*
 * HttpBaseModel subclass that adds an availability flag, a title and a list of tag strings.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

import java.util.List;

public final class ProductListModel extends HttpBaseModel {
    public boolean available;
    public String title;
    public List<String> tags;
}
