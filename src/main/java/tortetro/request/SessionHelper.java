package tortetro.request;

/**
 * An empty final type; UserProfileResultHandler keeps one in its helper field without reading it.
 */
public final class SessionHelper {
}
