/*
 * HttpBaseModel subclass that adds an order id, with a toString that prints success, msg, data and
 * orderId.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class PayOrderModel extends HttpBaseModel {

    public String orderId;

    /**
     * The label reads HttpPayOrderModel rather than the class name; msg and orderId are printed in
     * quotes, while data is printed as is.
     */
    @Override
    public String toString() {
        return "HttpPayOrderModel{success=" + this.success + ", msg='" + this.msg + "', data=" + this.data + ", orderId='" + this.orderId + "'}";
    }
}
