/*
 * An empty final type; LoginResultHandler keeps one in its helper field without reading it.
 */
package tortetro.request;

public final class UserRequestHelper {
}
