/*
 * A single public flag on a shared instance; nothing here creates the instance or sets the flag.
 */
package sdk.core;

/**
 * Whether the debug float button was already shown in this process.
 */
public final class FloatButtonState {

    public static FloatButtonState instance;

    public boolean shown;
}
