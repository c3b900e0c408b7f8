/*
 * Holds a static instance slot plus a shouldUpdate flag; nothing here reads or writes them.
 */
package sdk.core;

public final class UpdateState
{
    public static UpdateState instance;

    public boolean shouldUpdate;
}
