/*
 * HttpBaseModel subclass that pairs a page index with an entries list that starts empty and can
 * only be filled, never replaced.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

import java.util.ArrayList;

public final class PageModel extends HttpBaseModel {
    public int pageIndex;
    public final ArrayList entries = new ArrayList<>();
}
