/*
 * Holds no data itself; anything that uses it works through the static instance field.
 */
package sdk.core;

/**
 * 商品缓存: only the shared instance, created at application start.
 */
public final class ProductCacheHolder {

    public static ProductCacheHolder instance;
}
