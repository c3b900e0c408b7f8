/*
 * Empty class; SensitiveWordListener keeps an instance in its holder field.
 */
package tortetro.request;

public final class SensitiveResponseHolder {
}
