package tortetro.request;

/**
 * Has no members; CountListener only stores an instance of it.
 */
public final class CountHost {
}
