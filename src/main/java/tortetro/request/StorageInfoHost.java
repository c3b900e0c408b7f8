/*
 * Declares an empty final type that StorageInfoListener keeps as its host.
 */
package tortetro.request;

public final class StorageInfoHost {
}
