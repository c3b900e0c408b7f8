/*
 * An empty final type with no members; HeartbeatConfigHandler holds one in its helper field.
 */
package tortetro.request;

public final class ConfigRequestHelper {
}
