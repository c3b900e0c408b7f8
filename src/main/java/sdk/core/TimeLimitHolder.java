package sdk.core;

/**
 * Static slot for a shared ReviewHelper; nothing here initializes it.
 */
public final class TimeLimitHolder {

    public static ReviewHelper reviewHelper;

}
