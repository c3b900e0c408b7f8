/*
 * HttpBaseModel subclass that holds the result of a payment query: a game order id and a platform
 * order id, order extra text, a product id, a production value stored as an int, and a valid flag.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

public final class PayQueryModel extends HttpBaseModel {

    public String gameOrderId;

    public String orderExtra;

    public String productId;

    public String orderId;

    public int production;

    public boolean valid;

    /**
     * Prints production under the label isProduction and also prints the base fields errorCode and
     * status; valid is left out of the output.
     */
    @Override
    public String toString() {
        return "HttpPayQuerryModel{gameOrderId='" + this.gameOrderId + "', orderExtra='" + this.orderExtra + "', productId='" + this.productId + "', orderId='" + this.orderId + "', isProduction=" + this.production + ", success=" + this.success + ", errorCode='" + this.errorCode + "', msg='" + this.msg + "', status=" + this.status + ", data=" + this.data + "}";
    }
}
