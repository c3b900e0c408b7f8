/*
 * Keeps one lazily created InstanceHolder, built on the first getInstance call and reused
 * afterwards.
 */
package sdk.core;

/**
 * 单例管理器
 */
public final class InstanceHolder {

    public static InstanceHolder instance;

    public static InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }
        return instance;
    }
}
