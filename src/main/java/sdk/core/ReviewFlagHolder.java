package sdk.core;

/**
 * Holds only a static instance slot; no code here assigns it.
 */
public final class ReviewFlagHolder {

    public static ReviewFlagHolder instance;

}
