/*
 * An empty final type; ResultHandler keeps one in its helper field without reading it.
 */
package tortetro.request;

public final class ResultRequestHelper {
}
