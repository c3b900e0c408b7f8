/*
 * Only a public static ReviewHelper field, read and written directly by the code that uses it.
 */
package sdk.core;

/**
 * Static slot for a shared ReviewHelper; nothing here initializes it.
 */
public final class ReviewHelperHolder {

    public static ReviewHelper reviewHelper;

}
