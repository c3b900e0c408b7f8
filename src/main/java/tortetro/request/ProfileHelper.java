/*
 * An empty final type; SubmitResultHandler stores one in its helper field without reading it.
 */
package tortetro.request;

public final class ProfileHelper {
}
