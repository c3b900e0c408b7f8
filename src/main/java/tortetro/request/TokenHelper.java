package tortetro.request;

/**
 * An empty final type; UserInfoResultHandler keeps one in its helper field without reading it.
 */
public final class TokenHelper {
}
