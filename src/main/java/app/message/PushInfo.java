/*
 * Plain holder for key, value, label, extra and tag strings.
 */
package app.message;

public final class PushInfo {
    public String key;
    public String value;
    public String label;
    public String extra;
    public String tag;
}
