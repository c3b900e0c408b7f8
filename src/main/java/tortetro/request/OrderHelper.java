/*
 * Declares no members; PayOrderCallback keeps an instance as its owner.
 */
package tortetro.request;

public final class OrderHelper {
}
