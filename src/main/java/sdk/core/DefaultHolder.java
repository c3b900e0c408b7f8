/*
 * Keeps one shared instance, created lazily on the first getInstance call.
 */
package sdk.core;

public final class DefaultHolder {

    public static DefaultHolder instance;

    public static DefaultHolder getInstance() {
        if (instance == null)
            instance = new DefaultHolder();
        return instance;
    }

}
