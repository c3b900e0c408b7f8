/*
 * Serializable holder for a key, a value and a label string.
 */
package app.message;

import java.io.Serializable;

public final class PersistedItem implements Serializable {
    public String key;
    public String value;
    public String label;
}
